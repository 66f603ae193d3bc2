package com.Elrivik.TrendyFashionforTeenageGirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static GalleryActivity gallery(String id) {
        Intent intent = new Intent().putExtra("title", "Gallery " + id).putExtra("gallery_id", id);
        return start(GalleryActivity.class, intent);
    }

    /** Opens the row at the position and returns the screen it starts. */
    static Intent tap(android.app.Activity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachGalleryShowsItsOwnThirdWithLoadedAdsAndOpensThePreview() {
        // 30 pictures and 5 ad slots: pages of 14 entries, one page a gallery.
        String[] firstPicture = {"picture_01.png", "picture_13.png", "picture_25.png"};
        int[] pageSizes = {14, 14, 7};
        for (int g = 0; g < 3; g++) {
            String id = String.valueOf(g + 1);
            GalleryActivity activity = gallery(id);

            assertEquals("Gallery " + id, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            assertEquals(pageSizes[g], activity.adapter.getItemCount());
            NativeExpressAdView firstAd = (NativeExpressAdView) activity.items.get(g * 14);
            View adRow = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
            assertSame(adRow, firstAd.getParent());
            Intent preview = tap(activity, activity.recyclerView, 1);
            assertEquals(ImagePreiviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(firstPicture[g], preview.getStringExtra("file_name"));
            assertEquals("file:///android_asset/items/" + firstPicture[g], preview.getStringExtra("image_path"));
        }
    }

    @Test
    public void everySeventhEntryIsAnAdThatLoadsAndShows() throws Exception {
        GalleryActivity activity = gallery("1");
        String[] pictures = activity.getAssets().list("items");

        int picture = 0;
        for (int i = 0; i < activity.items.size(); i++) {
            Object item = activity.items.get(i);
            if (i % 7 == 0) {
                assertEquals(View.VISIBLE, ((NativeExpressAdView) item).getVisibility());
            } else {
                assertEquals(pictures[picture++], ((AssetItem) item).getFileName());
            }
        }
        assertEquals(pictures.length, picture);
    }

    @Test
    public void scrollingToTheEndSwapsInTheNextPage() {
        GalleryActivity activity = gallery("1");

        activity.recyclerView.scrollBy(0, 100000);
        // A loading row follows the page until the next page comes, 2 s later.
        assertEquals(15, activity.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A gallery of 35 entries has one page of its own: the next one is empty.
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void upGoesBack() {
        GalleryActivity activity = gallery("2");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
