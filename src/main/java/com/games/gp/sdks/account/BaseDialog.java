package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Base of the SDK's full-screen dialogs. Sizes in the layouts are written for a large screen
 * and shrunk by scale, which follows the shorter screen side with the same bands as
 * AbsBaseAdapter.getScale: portrait 1 / 0.6 / 0.4 and landscape 0.8 / 0.5 / 0.3 for a shorter
 * side of at least 1000, 720 to 999, and below 720 px.
 */
public class BaseDialog extends Dialog {

    protected float scale = 1f;

    /**
     * scale is set here, so a subclass may use it and getWidth while it builds its views in its
     * own constructor.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width < height) {
            scale = width >= 1000 ? 1f : (width >= 720 ? 0.6f : 0.4f);
        } else {
            scale = height >= 1000 ? 0.8f : (height >= 720 ? 0.5f : 0.3f);
        }
    }

    /**
     * A layout size in pixels for this screen, e.g. 40 at scale 0.5 gives 20.
     */
    protected int getWidth(int value) {
        return (int) (value * scale);
    }
}
