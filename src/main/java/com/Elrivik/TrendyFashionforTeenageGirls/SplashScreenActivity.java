/*
 * Shows a splash layout while one interstitial ad loads, then moves on to MainActivity. The ad is
 * shown as soon as it loads. MainActivity starts either when the ad is closed or right after a
 * failed load, and in both cases the splash finishes so that back does not return to it.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends AppCompatActivity
{
    InterstitialAd interstitialAd;

    int adAttempts = 0;

    private AdListener createAdListener()
    {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                SplashScreenActivity.this.finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Shows the ad the moment it loads; the move to MainActivity waits for onAdClosed.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                SplashScreenActivity.this.finish();
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        interstitialAd = new InterstitialAd(this);
        String adUnitId = getResources().getString(R.string.ads_unit_id_splash);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(createAdListener());

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
