/*
 * Shows a screen with a muted native ad and two buttons, one that opens MainActivity and one that
 * closes the app. onCreate wires everything in one pass. It takes the ad view's video controller
 * before the first load so the video callbacks are already in place. It registers a listener that
 * logs whether a loaded ad has video and asks again on failure, then loads the ad and attaches the
 * button handlers.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class CrashActivity extends android.support.v7.app.AppCompatActivity {
  private static String logTag = "CrashActivity";
  
  NativeExpressAdView adView;
  
  VideoController videoController;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crash);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getResources().getString(R.string.app_name));
    setSupportActionBar(toolbar);
    this.adView = findViewById(R.id.ad_view);
    this.adView.setVideoOptions((new VideoOptions.Builder()).setStartMuted(true).build());
    // The controller is read once here and reused in onAdLoaded to check for video content.
    this.videoController = this.adView.getVideoController();
    this.videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
      @Override
      public void onVideoEnd() {
        Log.d(CrashActivity.logTag, "Video playback is finished");
        super.onVideoEnd();
      }
    });
    this.adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.d(CrashActivity.logTag, "Ad failed to load, code : " + errorCode);
        // Each failure sends a new request at once, with no delay or count, so requests keep
        // repeating until a load succeeds or the activity goes away.
        AdRequest adRequest = (new AdRequest.Builder()).build();
        CrashActivity.this.adView.loadAd(adRequest);
      }
      
      @Override
      public void onAdLoaded() {
        if (CrashActivity.this.videoController.hasVideoContent()) {
          Log.d(CrashActivity.logTag, "Received an ad that contains a video asset.");
        } else {
          Log.d(CrashActivity.logTag, "Received an ad that does not contain a video asset.");
        } 
      }
    });
    this.adView.loadAd((new AdRequest.Builder()).build());
    findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Starts MainActivity on top without finishing this screen, so Back returns here.
            Intent intent = new Intent(CrashActivity.this, MainActivity.class);
            CrashActivity.this.startActivity(intent);
          }
        });
    findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // finish alone would leave the process running; System.exit(0) ends it right after.
            CrashActivity.this.finish();
            System.exit(0);
          }
        });
  }
}
