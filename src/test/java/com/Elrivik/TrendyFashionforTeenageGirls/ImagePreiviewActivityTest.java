/*
 * Tests the preview screen, opened with the image_path and file_name extras that a gallery tap
 * sends. Each test waits for Picasso to set the picture. The tests check the error picture for a
 * missing file, pinch zoom, share and wallpaper, and saving a favourite. Share and wallpaper both
 * wait for the write-storage permission and hand out FileProvider URIs. A @Before step moves
 * external storage so that the public Pictures folder lies under its root.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImagePreiviewActivityTest {

    /**
     * The authority expected on the content URIs that share and wallpaper hand out.
     */
    private static final String AUTHORITY = "com.example.TrendyFashionforTeenageGirls.provider";

    /**
     * As on a device, the public Pictures folder lies in the external storage's root. Each test
     * has a new root, so the roots that FileProvider keeps from an earlier test are dropped.
     */
    @Before
    public void putPicturesOnExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens the preview as a gallery tap does and waits for Picasso to set the picture. */
    private static ImagePreiviewActivity preview(String fileName) throws InterruptedException {
        Intent intent = new Intent()
                .putExtra("image_path", "file:///android_asset/items/" + fileName)
                .putExtra("file_name", fileName);
        ImagePreiviewActivity activity = GalleryActivityTest.start(ImagePreiviewActivity.class, intent);
        // Picasso decodes on its own threads and hands the picture over in batches: the clock
        // has to move on for them.
        for (int i = 0; i < 500 && activity.imageView.getDrawable() == null; i++) {
            // Up to 500 rounds, each with 20 ms of real sleep for Picasso's threads and 50 ms of
            // looper time; the loop stops as soon as a drawable is set.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The method returns even when no drawable came, so a later assertion reports the failure.
        return activity;
    }

    private static Intent tapAction(ImagePreiviewActivity activity, int action) {
        // The action is looked up inside the bottom navigation view and clicked the way a tap
        // would click it.
        activity.findViewById(R.id.bottom_navigation).findViewById(action).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsThePictureOrTheErrorPicture() throws Exception {
        ImagePreiviewActivity activity = preview("picture_02.png");
        // The bitmap's pixel width shows that the real picture arrived, not a placeholder.
        assertEquals(96, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth());
        assertEquals("Pinch to zoom image", ShadowToast.getTextOfLatestToast());

        ImagePreiviewActivity missing = preview("missing.png");
        // A missing asset ends with the error drawable that the preview sets.
        assertEquals(R.drawable.ic_error, shadowOf(missing.imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pinchZoomsAroundThePinchFromTheFittedPicture() throws Exception {
        ImagePreiviewActivity activity = preview("picture_03.png");
        // The scale of the matrix that the fitting scale type produced, read before any touch.
        float fitted = scale(activity.imageView.getImageMatrix());

        long down = SystemClock.uptimeMillis();
        activity.imageView.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_DOWN, 1, 100));
        // Pointer index 1 shifted into the action marks the second finger landing, 100 px from the
        // first.
        activity.imageView.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        activity.imageView.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 2, 200));
        // The expected 1.5 is 300 / 200: the detector's factor is the span ratio between moves,
        // and the move to 200 only begins the gesture.
        activity.imageView.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 2, 300));

        assertEquals(fitted * 1.5f, scale(activity.imageView.getImageMatrix()), 0.01f);
    }

    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // MSCALE_X is enough, because postScale scales both axes by the same factor.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on a line through (160, 200), the span apart. */
    private static MotionEvent pinch(long downTime, int action, int pointers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            // Pointer 0 sits span / 2 above y = 200 and pointer 1 span / 2 below, so the fingers
            // are exactly span apart and the focus stays at (160, 200).
            coords[i].y = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void shareSavesAJpegAndOffersItToOtherApps() throws Exception {
        ImagePreiviewActivity activity = preview("picture_04.png");
        File share = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share");
        // Without the storage permission nothing is written or sent: the permission is asked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapAction(activity, R.id.action_share).getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(share.exists());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is granted in the shadow application and the result is delivered by hand,
        // because no system dialog is there to answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED for the one permission requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Intent chooser = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY, stream.getAuthority());
        File[] saved = share.listFiles();
        assertEquals(1, saved.length);
        // The URI's path is /share/ followed by the saved file's name, which ties the URI to the
        // single file written.
        assertEquals("/share/" + saved[0].getName(), stream.getPath());
        // The file is saved as JPEG even though the source asset is a PNG.
        MainActivityTest.assertJpeg(saved[0]);
    }

    @Test
    public void wallpaperAsksForStorageFirstThenOffersTheSavedPicture() throws Exception {
        ImagePreiviewActivity activity = preview("picture_05.png");
        // The permission screen opens, not the chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapAction(activity, R.id.action_wallpaper).getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test reports the result back with this same request code.
        assertEquals(73, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is reported with the same code, after which the wallpaper chooser opens.
        activity.onRequestPermissionsResult(73, request.requestedPermissions, new int[]{0});
        assertSetAs(shadowOf(activity).getNextStartedActivity());

        // Once granted, the wallpaper goes on at once.
        assertSetAs(tapAction(activity, R.id.action_wallpaper));
    }

    private static void assertSetAs(Intent chooser) {
        // The title that the chooser shows.
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(AUTHORITY, attach.getData().getAuthority());
        // The attach intent grants read access, so the app that receives it can open the content
        // URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void favoriteSavesTheFileNameAndSaysSo() throws Exception {
        ImagePreiviewActivity activity = preview("picture_06.png");
        tapAction(activity, R.id.action_favorite);

        // A favourite stores its file name as both the key and the value.
        assertEquals("picture_06.png",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("picture_06.png", null));
        assertEquals("Successfully added to favorites", ShadowToast.getTextOfLatestToast());
    }
}
