/*
 * Stand-in for the ads SDK, not the real library: the ad network is not rebuilt. Every load is
 * answered, posted on the main looper, with a plain placeholder ad that has no video.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** The stand-in has no network to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
