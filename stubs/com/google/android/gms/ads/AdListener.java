/*
 * Stand-in for the ads SDK, not the real library: the ad network is not rebuilt. Every load is
 * answered, posted on the main looper, with a plain placeholder ad that has no video.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
