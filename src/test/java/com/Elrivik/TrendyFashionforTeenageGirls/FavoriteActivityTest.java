/*
 * Exercises the favourites screen over favourites written straight into the default shared
 * preferences, each keyed and valued by its file name. The tests cover paging with an ad at every
 * seventh entry, opening the preview, removing one favourite by a long press, clearing all of them
 * through the confirm dialog, the help dialog and the up button. They read the activity's adapter
 * and currentPage fields and call getPageItems directly.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Saves the favourites as the preview screen does, then opens the favourites screen. */
    private static FavoriteActivity withFavorites(int count) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Names are numbered from 1 with two digits, for example picture_07.png for i = 7.
        for (int i = 1; i <= count; i++) {
            String name = String.format("picture_%02d.png", i);
            editor.putString(name, name);
        }
        editor.apply();
        return GalleryActivityTest.start(FavoriteActivity.class, new Intent());
    }

    private static SharedPreferences favorites() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favoritesShowTheSavedPicturesPageByPageAndOpenThePreview() {
        // 30 favourites and 5 ad slots: pages of 14, 14 and 7 entries.
        FavoriteActivity activity = withFavorites(30);
        RecyclerView list = activity.findViewById(R.id.recyclerview_item);
        // The first 14 entries hold ads at 0 and 7 and twelve pictures, with no loading row yet.
        assertEquals(14, activity.adapter.getItemCount());

        // Position 1 is the first picture, because position 0 holds an ad.
        Intent preview = GalleryActivityTest.tap(activity, list, 1);
        String fileName = preview.getStringExtra("file_name");
        assertTrue(favorites().contains(fileName));
        assertEquals("file:///android_asset/items/" + fileName, preview.getStringExtra("image_path"));

        list.scrollBy(0, 100000);
        list.scrollBy(0, 100000);
        // 15 is the 14 entries plus the loading row that the first scroll added.
        assertEquals(15, activity.adapter.getItemCount());
        // Two seconds of looper time let the delayed page load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Scrolling again while the page loads asks for no second page.
        assertEquals(3, activity.currentPage);
        // 14 entries, not 28, so the loaded page replaced the old one instead of being appended to
        // it.
        assertEquals(14, activity.adapter.getItemCount());
    }

    @Test
    public void adsSitAtEverySeventhEntry() {
        FavoriteActivity activity = withFavorites(15);
        // 15 favourites make 18 entries, with ads at 0, 7 and 14; the two calls together return
        // all of them.
        activity.currentPage = 1;
        java.util.List<Object> all = activity.getPageItems();
        all.addAll(activity.getPageItems());

        assertEquals(18, all.size());
        // The ad rule is checked on the combined list, so it must hold across the page boundary as
        // well.
        for (int i = 0; i < all.size(); i++) {
            assertEquals(i % 7 == 0, all.get(i) instanceof NativeExpressAdView);
        }
    }

    @Test
    public void longPressRemovesAFavoriteAndRebuildsTheList() {
        FavoriteActivity activity = withFavorites(2);
        RecyclerView list = activity.findViewById(R.id.recyclerview_item);
        // Two favourites plus one ad at index 0 make 3 rows.
        assertEquals(3, activity.adapter.getItemCount());

        String removed = GalleryActivityTest.tap(activity, list, 1).getStringExtra("file_name");
        // The long press goes through FavoriteAdapter, which removes the preference and rebuilds
        // the list.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();

        assertFalse(favorites().contains(removed));
        assertEquals(1, favorites().getAll().size());
        // With one favourite left, the rows are the ad and that picture.
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void deleteAllAsksThenClearsAndRebuilds() {
        FavoriteActivity activity = withFavorites(3);
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        // The menu item only asks; nothing is removed until the positive button is pressed.
        assertEquals(3, favorites().getAll().size());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the dialog click before the checks read the preferences.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(favorites().getAll().isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void helpExplainsTheLongPressAndUpGoesBack() {
        // Zero favourites still open the screen, which is all that the help and up checks need.
        FavoriteActivity activity = withFavorites(0);
        shadowOf(activity).clickMenuItem(R.id.action_help);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Long press picture to delete picture from favorite gallery", message.getText().toString());

        // android.R.id.home is the toolbar's up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
