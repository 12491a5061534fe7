package com.games.gp.sdks.account;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast per context that is reused, so a new text replaces the one on screen instead of
 * queueing behind it.
 */
public class SDKGameboxToast {

    private static SDKGameboxToast instance = null;
    private Context mContext;
    private Toast mToast = null;

    private SDKGameboxToast(Context context) {
        mContext = context;
    }

    public static SDKGameboxToast getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new SDKGameboxToast(context);
        }
        return instance;
    }

    /**
     * duration is Toast.LENGTH_SHORT / LENGTH_LONG; any other value (callers pass 100) shows
     * it short.
     */
    public void show(String text, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }
}
