/*
 * Shows the home screen: four image buttons and a background read from assets, a banner ad, an
 * interstitial ad shown before opening a gallery or the favorites screen, and a slider of up to
 * ten asset images copied to public picture storage. Each button click gives the shared
 * interstitial a listener from createAdListener that carries its screen number, so closing the ad
 * calls openScreen with that number. If the ad is not loaded, or a call throws, the screen opens
 * straight away. The slider loads one second after onCreate, but only when checkStoragePermissions
 * reports access; otherwise onRequestPermissionsResult calls it again after the user answers.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    static private String logTag = "MainActivity";

    ImageView button1, button2, button3, favoriteButton;

    ConstraintLayout backgroundLayout;

    /**
     * Gallery titles read from string resources and passed as the "title" extra whenever
     * GalleryActivity is started.
     */
    String title1, title2, title3;

    AdView adView;

    /**
     * One interstitial shared by all four buttons; each click replaces its listener, and a new ad
     * is requested after every close or failed load.
     */
    InterstitialAd interstitialAd;
    int adCounter = 0;
    int adTarget = 0;

    /**
     * Writes the bitmap as a JPEG into a "slider" folder under the public Pictures directory so
     * the slider view can load it from a File. The File is returned whether or not writing worked,
     * so callers get the path either way.
     */
    private File saveBitmap(Bitmap bitmap, String name)
    {
        // This is public external storage, which is why loadSliderItems checks storage permissions
        // before calling here.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slider");
        // mkdirs also returns false when the folder already exists, so this message can be logged
        // even though the write below goes ahead normally.
        if (!folder.mkdirs()){
            Log.e("ImageSaver", "Directory not created");
        }

        // A file with the same name is replaced, so loading the slider again rewrites the same
        // files instead of adding copies.
        final File file = new File(folder, name);

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the maximum JPEG quality. A null bitmap from a failed decode throws
            // here, and that is swallowed by the catch below once the file is closed.
            try
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Builds the interstitial listener for one click; screen is the number later passed to
     * openScreen. On a load failure it only logs and requests another ad. On close it requests the
     * next ad before opening the screen, so an ad is already loading for the following click.
     */
    private AdListener createAdListener(final int screen)
    {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int i)
            {

                Log.d(logTag, "Ad failed to load, code : " + i);

                // Each failure starts another request right away, so the ad keeps trying to load
                // in the background.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdClosed()
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                openScreen(screen);
            }

        };
    }

    /**
     * Maps a screen number to an activity: 1, 2 and 3 start GalleryActivity with the matching
     * title and a gallery_id of the same digit as a string, and 4 starts FavoriteActivity. Zero,
     * negative numbers and numbers above 4 start nothing.
     */
    private void openScreen(int screen)
    {
        if(screen > 0)
        {
            Intent intent;
            if(screen == 1)
            {
                intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("title", title1);
                intent.putExtra("gallery_id", "1");
                startActivity(intent);
            }
            else if(screen == 2)
            {
                intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("title", title2);
                intent.putExtra("gallery_id", "2");
                startActivity(intent);
            }
            else if(screen == 3)
            {
                intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("title", title3);
                intent.putExtra("gallery_id", "3");
                startActivity(intent);
            }
            else if(screen == 4)
            {
                intent = new Intent(this, FavoriteActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Fills the slider from files listed under assets/items, in the order list returns them. Each
     * asset is decoded, saved through saveBitmap and shown from the saved file, and its asset URL
     * and file name go into the view's bundle for the click handler. Without permission it does
     * nothing and relies on onRequestPermissionsResult to call it again.
     */
    private void loadSliderItems()
    {
        if(checkStoragePermissions())
        {
            //Creating slider
            SliderLayout sliderShow = findViewById(R.id.slider);
            ArrayList<AssetItem> assetList = new ArrayList<>();

            AssetManager assetManager = getAssets();

            try
            {
                //Get the all files list from app asset folder
                String[] fileList = assetManager.list("items");

                //File list to Asset Item object
                for(int i = 0; i < fileList.length; i++)
                {
                    AssetItem item = new AssetItem();
                    item.setFileName(fileList[i]);
                    assetList.add(item);
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // Transformer, indicator and duration are set only when at least one asset was listed,
            // even if every item then fails to load.
            if(assetList.size() > 0)
            {
                // Caps the slider at ten items; with 4 assets, for example, the size check below
                // skips i = 4 to 9.
                for (int i = 0; i < 10; i++)
                {
                    if (assetList.size() > i)
                    {
                        String path = "items/" + assetList.get(i).getFileName();

                        // A failure on one item is printed and skipped, so the rest of the items
                        // are still added.
                        try
                        {
                            //Load asset image from assets
                            Bitmap imageBitmap = loadAssetBitmap(path);

                            //Create supported format file
                            File file = saveBitmap(imageBitmap, assetList.get(i).getFileName());

                            // The view is given the saved copy on external storage, not the asset
                            // itself.
                            DefaultSliderView sliderView = new DefaultSliderView(this);
                            sliderView.image(file);

                            // set scale type
                            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);

                            //add your extra information
                            sliderView.bundle(new Bundle());
                            // The preview gets the asset URL rather than the saved file, so it
                            // reads straight from the app's assets.
                            sliderView.getBundle().putString("image_path", "file:///android_asset/items/"+assetList.get(i).getFileName());
                            sliderView.getBundle().putString("file_name", assetList.get(i).getFileName());

                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {

                                    // Any failure here, such as a missing bundle key making get
                                    // return null, is caught and the click does nothing.
                                    try
                                    {
                                        Intent intent = new Intent(MainActivity.this, ImagePreiviewActivity.class);
                                        intent.putExtra("image_path", slider.getBundle().get("image_path").toString());
                                        intent.putExtra("file_name", slider.getBundle().get("file_name").toString());
                                        startActivity(intent);
                                    }
                                    catch (Exception e)
                                    {
                                    }


                                }
                            });

                            // Items are added in loop order, which sets the order of the slides.
                            sliderShow.addSlider(sliderView);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }
                }

                sliderShow.setPresetTransformer(SliderLayout.Transformer.Accordion);
                sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

                // Slides advance every 4000 ms, that is, every four seconds.
                sliderShow.setDuration(4000);

            }
        }

    }
    /**
     * Returns true when both read and write external storage permissions are held, and always on
     * API levels below 23, where they are granted at install. Otherwise it requests only the
     * missing ones under request code 73 and returns false. The answer comes later in
     * onRequestPermissionsResult, which matches the same code.
     */
    private boolean checkStoragePermissions()
    {
        boolean result = true;
        //check storage permissions
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionWrite = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();

            //if storage permission not exist, request it
            if (permissionWrite != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionRead != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty())
            {
                result = false;
                android.support.v4.app.ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 73);
            }
        }

        return result;
    }

    /**
     * The stream is closed once decoded. The result can be null when the data is not a decodable
     * image.
     */
    public Bitmap loadAssetBitmap(String filename) throws IOException
    {
        // A missing asset throws an IOException to the caller; onCreate depends on that when it
        // tries a .jpg name after a .png one.
        AssetManager assets = getAssets();

        // CAN throw FileNotFoundException
        InputStream istr = assets.open(filename);

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }

    /**
     * Opens a Play Store search for the publisher name through the market: scheme, which the store
     * app handles. If no app handles that scheme, the same search opens as a web page. If nothing
     * can handle that either, the second startActivity throws to the caller.
     */
    public void openPublisherPage()
    {
        final String publisherName = getResources().getString(R.string.publisher_name);

        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:"+ publisherName)));
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:" + publisherName)));
        }
    }

    /**
     * Replaces the default back action with a confirmation dialog; "No" only dismisses it.
     */
    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Application")
                .setMessage("Are you sure you want to close this application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // finish closes this activity and System.exit then ends the whole process,
                        // including any activities still on the back stack.
                        finish();
                        System.exit(0);
                    }

                })
                .setNegativeButton("No", null)
                .show();

    }

    /**
     * Sets things up in this order: ads SDK, toolbar, button and background images, click
     * handlers, banner, interstitial, then a delayed slider load. The click handlers use
     * interstitialAd, which is assigned further down, but they can only run after onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK is initialized only when an app id string is set; the ad requests below are made
        // either way.
        if(!getResources().getString(R.string.app_id).isEmpty()) {
            MobileAds.initialize(this, getResources().getString(R.string.app_id));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar shows the app name as its title and the publisher name as its subtitle.
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.publisher_name));
        setSupportActionBar(toolbar);

        adTarget = 0;
        backgroundLayout = findViewById(R.id.background);
        button1 = findViewById(R.id.tombol_satu);
        button2 = findViewById(R.id.tombol_dua);
        button3 = findViewById(R.id.tombol_tiga);
        favoriteButton = findViewById(R.id.tombol_favorit);

        title1 = getResources().getString(R.string.tombol_satu);
        title2 = getResources().getString(R.string.tombol_dua);
        title2 = getResources().getString(R.string.tombol_dua);
        title3 = getResources().getString(R.string.tombol_tiga);

        // Each image tries a .png asset, then a .jpg one. The .jpg attempt is in finally, so it
        // always runs: if both exist the .jpg replaces the .png, and if only the .png exists the
        // .jpg attempt fails, is printed, and the .png stays set.
        try
        {
            button1.setImageBitmap(loadAssetBitmap("tombol_1.png"));
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            try
            {
                button1.setImageBitmap(loadAssetBitmap("tombol_1.jpg"));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        try
        {
            button2.setImageBitmap(loadAssetBitmap("tombol_2.png"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {

            try
            {
                button2.setImageBitmap(loadAssetBitmap("tombol_2.jpg"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            button3.setImageBitmap(loadAssetBitmap("tombol_3.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                button3.setImageBitmap(loadAssetBitmap("tombol_3.jpg"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            favoriteButton.setImageBitmap(loadAssetBitmap("tombol_favorit.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                favoriteButton.setImageBitmap(loadAssetBitmap("tombol_favorit.jpg"));
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }

        // The background follows the same order: background.png first, then background.jpg, which
        // replaces it when present.
        try
        {
            // get input stream
            InputStream ims = getAssets().open("background.png");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            // set image as layout background
            backgroundLayout.setBackground(d);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // get input stream
                InputStream ims = getAssets().open("background.jpg");
                // load image as Drawable
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                // set image as layout background
                backgroundLayout.setBackground(d);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        // Sets a new listener carrying this button's screen number before checking the ad, so
        // closing the ad opens the screen that was tapped. If no ad is ready, or any call throws,
        // the screen opens at once with the same extras openScreen would use.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try
                {
                    interstitialAd.setAdListener(createAdListener(1));
                    if(interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                    }
                    else
                    {
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", title1);
                        intent.putExtra("gallery_id", "1");
                        startActivity(intent);
                    }
                }
                catch (Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", title1);
                    intent.putExtra("gallery_id", "1");
                    startActivity(intent);
                }

            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    interstitialAd.setAdListener(createAdListener(2));
                    if(interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                    }
                    else
                    {
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", title2);
                        intent.putExtra("gallery_id", "2");
                        startActivity(intent);
                    }
                }
                catch (Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", title2);
                    intent.putExtra("gallery_id", "2");
                    startActivity(intent);
                }

            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    interstitialAd.setAdListener(createAdListener(3));
                    if(interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                    }
                    else
                    {
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", title3);
                        intent.putExtra("gallery_id", "3");
                        startActivity(intent);
                    }
                }
                catch (Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", title3);
                    intent.putExtra("gallery_id", "3");
                    startActivity(intent);
                }

            }
        });

        // The favorites button uses screen 4, which openScreen maps to FavoriteActivity.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    interstitialAd.setAdListener(createAdListener(4));
                    if(interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                    }
                    else
                    {
                        Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Gets the ad view defined in the layout.
        adView = this.findViewById(R.id.ad_view);
        // The banner loads in the background; onPause, onResume and onDestroy pass the activity's
        // lifecycle on to it.
        adView.setVisibility(View.VISIBLE);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // The interstitial's ad unit id comes from a string resource, separate from the splash
        // screen's.
        interstitialAd = new InterstitialAd(this);
        String adUnitId = getResources().getString(R.string.ads_unit_id_interstitial);
        interstitialAd.setAdUnitId(adUnitId);
        // This first listener only retries failed loads; the first click replaces it with one from
        // createAdListener, which also opens the screen when the ad is closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

        AdRequest adRequest1 = new AdRequest.Builder().build();
        // First interstitial load, so an ad may be ready by the time the first button is tapped.
        interstitialAd.loadAd(adRequest1);


        // Slider loading waits 1000 ms, one second. The Handler is bound to the main thread's
        // looper, so loadSliderItems runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSliderItems();
            }
        }, 1000);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * About shows the app name with the installed versionName, or "1.0" if the package lookup
     * fails; More apps opens the publisher search; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        if (item.getItemId() == R.id.action_about)
        {
            String versionName = "1.0";

            try
            {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("About Application")
                    .setMessage(getResources().getString(R.string.app_name) + " version : " + versionName)
                    .setNegativeButton("Ok", null)
                    .show();
            result = true;
        }
        else if(item.getItemId() == R.id.action_more_app)
        {
            openPublisherPage();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Reloads the slider only when the first result is a grant; an empty array means the request
     * was cancelled. If both permissions were requested, index 0 is the write result.
     * loadSliderItems checks both again anyway and requests whatever is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // When request is cancelled, the results array are empty
            case 73:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    loadSliderItems();

                }
                break;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }
}
