/*
 * Shows and hides a native-ad container laid over the current activity, and keeps native ad views
 * and their shown flags in the Redis store. The container is a full-screen RelativeLayout inside a
 * second full-screen root added with addContentView. Both are created lazily and cached under
 * fixed keys, so later calls reuse them. Visibility changes are posted to a main-looper handler,
 * so any thread can call HideNative or ResumeNative. fixNativeView scales a laid-out native view
 * to a design height and places it by margins.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class NativeManager {
    private static final int MSG_HIDE_NATIVE = 1;
    private static final int MSG_RESUME_NATIVE = 2;

    /**
     * Redis keys for the cached native container and for the root that holds it.
     */
    private static final String NATIVE_CONTAINER = "native_container";
    private static final String CUSTOM_VIEW_CONTAINER = "custom_native_view_container";

    private static Handler mHandler = null;

    /**
     * Hiding is posted to the main thread, but the optional reload runs at once on the calling
     * thread. When the remote flag reloadNative is on, the current native channel reloads the unit
     * of its current native status item. Nothing is reloaded when no item is recorded.
     */
    public static void HideNative() {
        getHandler().sendEmptyMessage(MSG_HIDE_NATIVE);

        if (GPSDK.getRemoteBooleanParam("reloadNative", false) == true && BaseChannel.mCurrentNativeChannel != null) {
            PushItem pushItem = BaseChannel.mCurrentNativeChannel.getStatus(PushType.Native).mPushItem;
            if (pushItem != null)
                BaseChannel.mCurrentNativeChannel.reloadAd(PushType.Native, pushItem.mUnitId);
        }
    }

    public static void ResumeNative() {
        getHandler().sendEmptyMessage(MSG_RESUME_NATIVE);
    }

    /**
     * Adds a full-screen layer on top of the activity's content. Only getRootView calls it, when
     * no root is cached.
     */
    private static ViewGroup createRootView() {
        Activity activity = AdSDKApi.GetContext();
        ViewGroup mRoot = new RelativeLayout(activity);
        activity.addContentView(mRoot, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return mRoot;
    }

    /**
     * Each call adds another full-screen child to the shared root. getNativeContainer calls it
     * only when no container is cached.
     */
    private static ViewGroup createView() {
        Activity activity = AdSDKApi.GetContext();
        ViewGroup mRoot = getRootView();
        ViewGroup mLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
        mRoot.addView(mLayout);
        return mLayout;
    }

    /**
     * 按设计高度缩放原生广告视图并调整位置
     */
    public static void fixNativeView(View tNativeView, int marginHor, int marginVer, int designHeight) {
        // Before layout the height is 0, and the call does nothing.
        if (tNativeView.getHeight() > 0) {
            float realWidth = tNativeView.getWidth();
            float realHeight = tNativeView.getHeight();
            Logger.e("realWidth>>>>>" + realWidth);
            Logger.e("realHeight>>>>>" + realHeight);
            // One factor, taken from the height, is used on both axes to keep the aspect ratio.
            // For example, a 400x200 view with designHeight 100 gets 0.5.
            float scaleY = (float) designHeight / realHeight;
            Logger.e("scaleY>>>>>" + scaleY);
            if (marginHor > 0) {
                tNativeView.setTranslationX(marginHor);
                tNativeView.setScaleX(scaleY);
                // With the default centre pivot, scaling leaves (1 - s) * width / 2 of empty space
                // on the left. Subtracting it puts the visible left edge at marginHor, which is
                // marginHor - 100 in the 400x200 example.
                tNativeView.setTranslationX(tNativeView.getTranslationX() - ((1.0f - scaleY) * realWidth / 2));
            } else {
                tNativeView.setScaleX(scaleY);
                // The cast requires the view's layout params to be RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tNativeView.getLayoutParams();
                mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tNativeView.setLayoutParams(mParams);
                tNativeView.forceLayout();
            }

            if (marginVer > 0) {
                tNativeView.setTranslationY(-marginVer);
                tNativeView.setScaleY(scaleY);
                // Moving down by (1 - s) * height / 2 puts the scaled bottom edge marginVer above
                // the unscaled bottom; the shift is 50 pixels in the 200-high example.
                tNativeView.setTranslationY(tNativeView.getTranslationY() + ((1.0f - scaleY) * realHeight / 2));
            } else {
                tNativeView.setScaleY(scaleY);
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tNativeView.getLayoutParams();
                mParams.addRule(RelativeLayout.CENTER_VERTICAL);
                tNativeView.setLayoutParams(mParams);
                tNativeView.forceLayout();
            }
        }
    }

    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    ViewGroup mView = null;

                    switch (msg.what) {
                        case MSG_HIDE_NATIVE:
                            Logger.e("HideNative>>>>>" + msg.arg1);
                            mView = getNativeContainer();
                            if (mView != null)
                                mView.setVisibility(View.GONE);
                            else
                                return;
                            break;
                        case MSG_RESUME_NATIVE:
                            Logger.e("ResumeNative>>>>>" + msg.arg1);
                            mView = getNativeContainer();
                            if (mView != null)
                                mView.setVisibility(View.VISIBLE);
                            else
                                return;
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Returns the cached container. On first call it creates a transparent one, and the root if
     * needed, then caches it.
     */
    public static ViewGroup getNativeContainer() {
        ViewGroup mRedisRoot = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
        if (mRedisRoot == null) {
            mRedisRoot = createView();
            mRedisRoot.setBackgroundColor(Color.TRANSPARENT);
            Redis.setKey(NATIVE_CONTAINER, mRedisRoot);
        }
        return mRedisRoot;
    }

    /**
     * Unset keys read as false. Values are the Booleans that setNativeStatus stores under
     * _native_status_ plus the key.
     */
    public static boolean getNativeStatus(String nativeKey) {
        Object result = Redis.getKey(getNativeViewKey("status_" + nativeKey));
        if (result == null)
            return false;
        else
            return (boolean) result;
    }

    /**
     * Returns null when no view has been stored for this key.
     */
    public static View getNativeView(String nativeKey) {
        return (View) Redis.getKey(getNativeViewKey("view_" + nativeKey));
    }

    /**
     * The prefix keeps status and view entries apart from each other and from the container keys.
     */
    private static String getNativeViewKey(String key) {
        return "_native_" + key;
    }

    private static ViewGroup getRootView() {
        ViewGroup mRedisRoot = (ViewGroup) Redis.getKey(CUSTOM_VIEW_CONTAINER);
        if (mRedisRoot == null) {
            mRedisRoot = createRootView();
            Redis.setKey(CUSTOM_VIEW_CONTAINER, mRedisRoot);
        }
        return mRedisRoot;
    }

    /**
     * Reads the cache directly, unlike getNativeContainer, so it creates nothing and returns false
     * before any container exists. It returns true only when the container is visible and at least
     * one child is visible.
     */
    public static boolean isNativeShown() {
        ViewGroup mRedisRoot = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
        if (mRedisRoot != null) {
            if (mRedisRoot.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < mRedisRoot.getChildCount(); i++) {
                    View mView = mRedisRoot.getChildAt(i);
                    if ((mView != null) && (mView.getVisibility() == View.VISIBLE))
                        return true;
                }
            }
        }
        return false;
    }

    public static void setNativeStatus(String nativeKey, boolean showed) {
        Redis.setKey(getNativeViewKey("status_" + nativeKey), showed);
    }

    /**
     * Stored under _native_view_ plus the key and read back by getNativeView.
     */
    public static void setNativeView(String nativeKey, View nativeView) {
        Redis.setKey(getNativeViewKey("view_" + nativeKey), nativeView);
    }
}
