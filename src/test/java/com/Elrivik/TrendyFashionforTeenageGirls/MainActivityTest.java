/*
 * Tests the main screen: the toolbar, four tiles loaded from assets, the background and the
 * banner; a tile shipped only as JPEG; the slider, which asks for both storage permissions before
 * copying pictures out; tiles that pass through an interstitial while one is loaded; and the about
 * dialog, more-apps link and back confirmation. OtherAssetsMain lets a test give the screen its
 * own assets. assertJpeg, which the preview tests also use, checks a file's first two bytes.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work that is due now, before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainScreenShowsToolbarTilesBackgroundAndBanner() {
        MainActivity activity = start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(activity.getString(R.string.publisher_name), toolbar.getSubtitle());
        for (int id : new int[]{R.id.tombol_satu, R.id.tombol_dua, R.id.tombol_tiga, R.id.tombol_favorit}) {
            ImageView tile = activity.findViewById(id);
            // A decoded bitmap 320 px wide shows that the asset was read and set.
            assertEquals(320, ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());
        }
        assertNotNull(activity.findViewById(R.id.background).getBackground());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
    }

    /** The main screen on the assets that a test gives it. */
    public static class OtherAssetsMain extends MainActivity {
        /**
         * Static because the framework constructs the activity; set it before building the screen.
         */
        static android.content.res.AssetManager assets;

        @Override
        public android.content.res.AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void aTileShippedOnlyAsJpegIsShown() throws IOException {
        // Only tombol_3.jpg exists, holding the PNG's bytes, so the screen has to find the tile by
        // its .jpg name while the decoder goes by content.
        OtherAssetsMain.assets = GalleryActivityTest.assetsOf(RuntimeEnvironment.getApplication(), "tombol_3.png", "tombol_3.jpg");
        OtherAssetsMain activity = Robolectric.buildActivity(OtherAssetsMain.class).setup().get();

        ImageView tile = activity.findViewById(R.id.tombol_tiga);
        assertEquals(320, ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void sliderWaitsForStoragePermissionsThenCopiesPicturesAndOpensThePreview() throws IOException {
        MainActivity activity = start();
        // Runs a second of posted work, so the screen has made its permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(73, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slider");
        // Nothing is copied before the grant.
        assertFalse(folder.exists());

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Two zeros mean both permissions were granted.
        activity.onRequestPermissionsResult(73, request.requestedPermissions, new int[]{0, 0});

        // The copy has finished by the time the callback returns: ten files are there.
        assertEquals(10, folder.list().length);
        // picture_10.png keeps its PNG name but holds JPEG bytes.
        assertJpeg(new File(folder, "picture_10.png"));
        SliderLayout slider = activity.findViewById(R.id.slider);
        // The current slide opens the preview of picture_01.png from the assets, not the copied
        // file.
        slider.getCurrentSlider().getView().performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreiviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file:///android_asset/items/picture_01.png", preview.getStringExtra("image_path"));
        assertEquals("picture_01.png", preview.getStringExtra("file_name"));
    }

    /** The file starts with the JPEG start-of-image marker. */
    static void assertJpeg(File file) throws IOException {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            // read must fill both bytes; a shorter file fails here.
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void tilesOpenTheirScreensThroughTheInterstitialOrDirectly() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        int[] tiles = {R.id.tombol_satu, R.id.tombol_dua, R.id.tombol_tiga, R.id.tombol_favorit};
        int[] titles = {R.string.tombol_satu, R.string.tombol_dua, R.string.tombol_tiga};

        for (int i = 0; i < tiles.length; i++) {
            // The loop index picks each tile, its expected title and its gallery id, from 1 to 3
            // in tile order.
            activity.findViewById(tiles[i]).performClick();
            // The loaded interstitial shows first; the screen opens when it closes.
            assertNull(shadow.getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            // After the idle, the screen has been started.
            Intent opened = shadow.getNextStartedActivity();
            if (i < 3) {
                assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(activity.getString(titles[i]), opened.getStringExtra("title"));
                assertEquals(String.valueOf(i + 1), opened.getStringExtra("gallery_id"));
            } else {
                assertEquals(FavoriteActivity.class.getName(), opened.getComponent().getClassName());
            }
        }

        // The first tap uses the interstitial up, so the second finds none and opens at once.
        activity.findViewById(R.id.tombol_satu).performClick();
        activity.findViewById(R.id.tombol_tiga).performClick();
        // getNextStartedActivity returns the earliest start not yet read; the tombol_satu tap
        // started none, so this is gallery 3.
        Intent direct = shadow.getNextStartedActivity();
        assertEquals("3", direct.getStringExtra("gallery_id"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_about);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.app_name) + " version : 1.0", message.getText().toString());
    }

    @Test
    public void moreAppsSearchesTheStoreAndFallsBackToTheWeb() {
        MainActivity activity = start();
        // With this on, startActivity throws when no activity resolves an intent, so what is
        // registered decides which URL is used.
        shadowOf(activity.getApplication()).checkActivities(true);
        String publisher = activity.getString(R.string.publisher_name);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisher));
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher));
        // At first only the web URL resolves, so the store intent fails and the screen falls back
        // to the browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("browser"));

        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Once the store resolves too, its market URL is used first.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, resolveInfo("store"));
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The class name is built from the given package, for example browser.Main.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void backAsksBeforeClosingAndNoKeepsTheScreen() {
        MainActivity activity = start();
        activity.onBackPressed();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog; the activity must not finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Work posted by the button click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
