/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * A width of -1 means the full width. */
package com.google.android.gms.ads;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
