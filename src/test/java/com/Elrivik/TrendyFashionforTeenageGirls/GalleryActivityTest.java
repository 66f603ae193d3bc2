/*
 * Tests the three gallery screens, which split the assets' items folder into pages of 14 entries,
 * one page for each gallery, with an ad at every seventh entry. It also holds helpers that the
 * other test classes use: start builds and settles a screen, tap clicks a row and returns the
 * intent it started, and assetsOf builds an asset set from a temporary zip. OtherAssetsGallery
 * runs the gallery on such an asset set so that a test can pick the file names.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs main-looper work due within the next 100 ms, so work posted during setup has run
        // before the test reads the screen.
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

    /** Assets that hold only the given names, each a copy of the app's own asset. */
    static AssetManager assetsOf(Context context, String copyOf, String... names) throws IOException {
        // AssetManager reads the assets/ entries of a zip the same way it reads an APK's asset
        // section.
        File apk = File.createTempFile("assets", ".zip");
        apk.deleteOnExit();
        try (InputStream in = context.getAssets().open(copyOf);
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Every name gets the same bytes, so each entry is a decodable copy of the source
            // picture.
            byte[] bytes = in.readAllBytes();
            for (String name : names) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(bytes);
            }
        }
        // This manager holds only the zip, so list("items") returns just the given names.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    /** The gallery on the assets that a test gives it. */
    public static class OtherAssetsGallery extends GalleryActivity {
        /**
         * Static because the framework constructs the activity; set it before starting the screen,
         * and it applies to every later instance.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void aSmallFolderFillsTheFirstGalleriesAndLeavesTheThirdEmpty() throws IOException {
        // Twenty pictures, from picture_10.png to picture_29.png.
        String[] pictures = new String[20];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = "items/picture_" + (i + 10) + ".png";
        }
        OtherAssetsGallery.assets = assetsOf(RuntimeEnvironment.getApplication(), "items/picture_01.png", pictures);
        Intent intent = new Intent().putExtra("title", "Small").putExtra("gallery_id", "1");

        OtherAssetsGallery first = start(OtherAssetsGallery.class, intent);
        // With ads at 0, 7, 14 and 21, the 20 pictures make 24 entries, and the first page takes
        // 14 of them.
        assertEquals(14, first.adapter.getItemCount());
        // putExtra changes the same intent, so the title stays Small and only the id moves on;
        // here the second gallery gets 24 - 14 = 10 entries.
        OtherAssetsGallery second = start(OtherAssetsGallery.class, intent.putExtra("gallery_id", "2"));
        assertEquals(first.items.size() - 14, second.adapter.getItemCount());
        // Two pages for three galleries: the third has none, and opens empty.
        OtherAssetsGallery third = start(OtherAssetsGallery.class, intent.putExtra("gallery_id", "3"));
        assertEquals(0, third.adapter.getItemCount());
    }

    @Test
    public void eachGalleryShowsItsOwnThirdWithLoadedAdsAndOpensThePreview() {
        // 30 pictures and 5 ad slots: pages of 14 entries, one page a gallery.
        String[] firstPicture = {"picture_01.png", "picture_13.png", "picture_25.png"};
        // 35 entries split into pages of 14, 14 and 7.
        int[] pageSizes = {14, 14, 7};
        for (int g = 0; g < 3; g++) {
            String id = String.valueOf(g + 1);
            GalleryActivity activity = gallery(id);

            assertEquals("Gallery " + id, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            assertEquals(pageSizes[g], activity.adapter.getItemCount());
            // The activity's items hold the whole folder, and gallery g's page starts at index g *
            // 14, where an ad sits.
            NativeExpressAdView firstAd = (NativeExpressAdView) activity.items.get(g * 14);
            View adRow = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
            // The ad's parent is the row at position 0, which shows that binding moved the ad into
            // that row.
            assertSame(adRow, firstAd.getParent());
            Intent preview = tap(activity, activity.recyclerView, 1);
            assertEquals(ImagePreiviewActivity.class.getName(), preview.getComponent().getClassName());
            // Gallery 2 starts at picture_13.png after twelve pictures, and gallery 3 starts at
            // picture_25.png after twenty-four.
            assertEquals(firstPicture[g], preview.getStringExtra("file_name"));
            assertEquals("file:///android_asset/items/" + firstPicture[g], preview.getStringExtra("image_path"));
        }
    }

    @Test
    public void everySeventhEntryIsAnAdThatLoadsAndShows() throws Exception {
        GalleryActivity activity = gallery("1");
        // Pictures are expected in the order that list returns them, one for each non-ad slot.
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
        // Every listed picture was placed, and none was left out.
        assertEquals(pictures.length, picture);
    }

    @Test
    public void scrollingToTheEndKeepsThePageWhenNoOtherFollows() {
        GalleryActivity activity = gallery("1");

        // One large scroll reaches the end of the 14 rows and triggers the page request.
        activity.recyclerView.scrollBy(0, 100000);
        // A loading row follows the page until the next page comes, 2 s later.
        assertEquals(15, activity.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A gallery of 35 entries has one page of its own: the next one is empty, so the page stays.
        assertEquals(14, activity.adapter.getItemCount());
    }

    @Test
    public void upGoesBack() {
        GalleryActivity activity = gallery("2");
        // android.R.id.home is the toolbar's up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
