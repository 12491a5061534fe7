/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * An empty container view for a native ad's media; layout inflation creates it. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
