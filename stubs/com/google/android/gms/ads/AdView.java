/*
 * Stand-in for the ads SDK, not the real library: the ad network is not rebuilt. Every load is
 * answered, posted on the main looper, with a plain placeholder ad that has no video.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends PlaceholderAdView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
