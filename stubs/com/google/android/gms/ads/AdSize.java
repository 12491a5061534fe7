/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * The stand-in's banners show nothing, so the size is not kept. */
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
