/*
 * Stand-in for the ads SDK, not the real library: the ad network is not rebuilt. Every load is
 * answered, posted on the main looper, with a plain placeholder ad that has no video.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** Width and height in dp. */
    final int width;

    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
