package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

/**
 * Builds drawables from the images under the app's assets. Callers name them by their path in
 * the package, e.g. "assets/pic/draw_top_bg.png", which is "pic/draw_top_bg.png" in the
 * AssetManager.
 */
public class SDKDrawableUtil {

    private static final String ASSETS_PREFIX = "assets/";
    private static SDKDrawableUtil instance = null;
    private Context mContext;

    private SDKDrawableUtil(Context context) {
        mContext = context;
    }

    public static SDKDrawableUtil getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new SDKDrawableUtil(context);
        }
        return instance;
    }

    /**
     * The image at its own size, or null when the asset is missing or not an image.
     */
    public Drawable getDrawable(String assetPath) {
        Bitmap bitmap = loadBitmap(assetPath);
        return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
    }

    /**
     * The image with both sides multiplied by scale (at least 1 px), or null as above.
     */
    public Drawable getDrawable(String assetPath, float scale) {
        Bitmap bitmap = loadBitmap(assetPath);
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return new BitmapDrawable(mContext.getResources(),
                Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    private Bitmap loadBitmap(String assetPath) {
        String path = assetPath.startsWith(ASSETS_PREFIX)
                ? assetPath.substring(ASSETS_PREFIX.length()) : assetPath;
        InputStream in = null;
        try {
            in = mContext.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("SDKDrawableUtil load " + assetPath + " failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
