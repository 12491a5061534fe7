package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the channel managers. It gives them their config (app id/key, unit ids), keeps their ad
 * objects and the state of the last show per type, and hands their events on: loads and load
 * failures to LoaderPool, logs to AdLogManager, show results to AdController.
 */
public abstract class BaseChannel {
    public static BaseChannel mCurrentBannerChannel = null;
    public static BaseChannel mCurrentNativeChannel = null;

    /**
     * The last show of one ad type on a channel.
     */
    public static class ChannelStatus {
        public PushItem mPushItem = null;
        public int mPosition = 0;
        /**
         * Set by a show, cleared when it completes, is skipped or fails; errors while it is set
         * fail the show.
         */
        public boolean mShowing = false;
    }

    private final HashMap<PushType, ChannelStatus> mStatus = new HashMap<>();
    private final HashMap<String, Object> mAdViews = new HashMap<>();
    private boolean mChannelIntialized = false;

    public BaseChannel() {
    }

    //初始化逻辑，由ChannelManager调用*********************************************************************
    protected void doInitAdLogic() {
        printLog(PushType.AD, "doInitAdLogic");
    }

    protected void doInitVideoLogic() {
        printLog(PushType.Video, "doInitVideoLogic");
    }

    protected void doInitBannerLogic() {
        printLog(PushType.Banner, "doInitBannerLogic");
    }

    protected void doInitNativeLogic() {
        printLog(PushType.Native, "doInitNativeLogic");
    }

    public abstract ChannelType getChannel();

    public abstract boolean validateParam(PushType type);

    public abstract boolean hasAdType(PushType type);

    public abstract boolean isReady(PushItem item);

    public abstract void reloadAd(PushType type, String unitId);

    //展示，子类先调用父类记录状态**************************************************************************
    public void showAd(int position, PushItem item) {
        startShow(PushType.AD, position, item);
    }

    public void showVideo(int position, PushItem item) {
        startShow(PushType.Video, position, item);
    }

    protected void showBanner(int position, PushItem item) {
        ChannelStatus status = getStatus(PushType.Banner);
        status.mPosition = position;
        status.mPushItem = item;
    }

    /**
     * Shows the unit's banner view (the channel puts it into BannerManager's container) and
     * resumes the banner; a unit without a view fails the show.
     */
    public void showBanner(int position, int bgColor, int flag, PushItem item) {
        showBanner(position, item);
        View view = BannerManager.getBannerView(item.mUnitId);
        if (view == null) {
            onCacheError(PushType.Banner, item);
            return;
        }
        view.setVisibility(View.VISIBLE);
        BannerManager.getBannerContainer().setBackgroundColor(bgColor);
        mCurrentBannerChannel = this;
        BannerManager.ResumeBanner();
        onAdDisplay(PushType.Banner, item.mUnitId);
        onAdCompletion(PushType.Banner, item.mUnitId);
    }

    /**
     * Puts the unit's native view into NativeManager's container, its left-bottom corner at
     * (xOfLeftBottom, yOfLeftBottom) or centred on an axis where that value is 0, scaled to height
     * (0 keeps its size); a unit without a view fails the show.
     */
    public void showNative(final int xOfLeftBottom, final int yOfLeftBottom, final int height, int position, int bgColor, PushItem item) {
        ChannelStatus status = getStatus(PushType.Native);
        status.mPosition = position;
        status.mPushItem = item;
        final View view = NativeManager.getNativeView(item.mUnitId);
        if (view == null) {
            onCacheError(PushType.Native, item);
            return;
        }
        ViewGroup container = NativeManager.getNativeContainer();
        container.setBackgroundColor(bgColor);
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (xOfLeftBottom > 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            if (yOfLeftBottom > 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            container.addView(view, params);
        }
        view.setVisibility(View.VISIBLE);
        if (height > 0) {
            // The size is known only after layout.
            view.post(new Runnable() {
                @Override
                public void run() {
                    NativeManager.fixNativeView(view, xOfLeftBottom, yOfLeftBottom, height);
                }
            });
        }
        mCurrentNativeChannel = this;
        NativeManager.ResumeNative();
        onAdDisplay(PushType.Native, item.mUnitId);
        onAdCompletion(PushType.Native, item.mUnitId);
    }

    private void startShow(PushType type, int position, PushItem item) {
        ChannelStatus status = getStatus(type);
        status.mPosition = position;
        status.mPushItem = item;
        status.mShowing = true;
        printLog(type, "show [" + position + ", " + item.mUnitId + "]");
    }

    public ChannelStatus getStatus(PushType type) {
        synchronized (mStatus) {
            ChannelStatus status = mStatus.get(type);
            if (status == null) {
                status = new ChannelStatus();
                mStatus.put(type, status);
            }
            return status;
        }
    }

    //配置*****************************************************************************************
    protected List<String> getAdParams(PushType type) {
        return PushPoolManager.findUnits(getChannel(), type);
    }

    /**
     * "" when the channel has no config.
     */
    protected String getAppId() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        return item == null ? "" : item.mAppId;
    }

    protected String getAppKey() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        return item == null ? "" : item.mAppKey;
    }

    protected Activity getActivity() {
        return AdSDKApi.GetContext();
    }

    protected boolean isChannelIntialized() {
        return mChannelIntialized;
    }

    protected void setChannelIntialized() {
        mChannelIntialized = true;
    }

    //广告对象，按类型和版位保存*********************************************************************
    protected Object getAdView(PushType type, String unitId) {
        synchronized (mAdViews) {
            return mAdViews.get(type + "_" + unitId);
        }
    }

    protected void setAdView(PushType type, String unitId, Object adObject) {
        synchronized (mAdViews) {
            mAdViews.put(type + "_" + unitId, adObject);
        }
    }

    protected void printLog(PushType type, String msg) {
        Logger.d("[" + getChannel() + ", " + type + "] " + msg);
    }

    //广告事件*************************************************************************************
    protected void onAdLoaded(PushType type, String unitId) {
        printLog(type, "onAdLoaded [" + unitId + "]");
        LoaderPool.addSuccessLoad(getChannel(), type, unitId);
    }

    protected void onAdDisplay(PushType type, String unitId) {
        printLog(type, "onAdDisplay [" + unitId + "]");
        AdLogManager.sendADDisplayLog(getChannel(), type, getStatus(type).mPosition);
    }

    protected void onAdClose(PushType type, String unitId) {
        printLog(type, "onAdClose [" + unitId + "]");
    }

    /**
     * The show succeeded: AdController answers the show at the position of the last show.
     */
    protected void onAdCompletion(PushType type, String unitId) {
        printLog(type, "onAdCompletion [" + unitId + "]");
        ChannelStatus status = getStatus(type);
        status.mShowing = false;
        AdController.getInstance().OnPlaySuccess(type, status.mPosition);
    }

    protected void onAdNoFill(PushType type, String unitId) {
        printLog(type, "onAdNoFill [" + unitId + "]");
        LoaderPool.addLoadFail(getChannel(), type, unitId);
        ChannelStatus status = getStatus(type);
        AdLogManager.sendNotAdLog(getChannel().getName(), status.mShowing ? status.mPosition : -1, unitId);
        failShow(type);
    }

    protected void onAdPlayError(PushType type, String unitId, String error) {
        printLog(type, "onAdPlayError [" + unitId + "] " + error);
        LoaderPool.addLoadFail(getChannel(), type, unitId);
        AdLogManager.sendADErrorLog(getChannel(), type, error);
        failShow(type);
    }

    /**
     * Ends the show of this unit without success; the game hears OnSkip.
     */
    protected void onAdSkip(String unitId) {
        synchronized (mStatus) {
            for (PushType type : mStatus.keySet()) {
                ChannelStatus status = mStatus.get(type);
                if (status.mShowing && status.mPushItem != null && unitId.equals(status.mPushItem.mUnitId)) {
                    printLog(type, "onAdSkip [" + unitId + "]");
                    status.mShowing = false;
                    AdController.getInstance().OnPlaySkip(type, status.mPosition);
                }
            }
        }
    }

    /**
     * The ad to show was not there.
     */
    protected void onCacheError(PushType type, PushItem item) {
        printLog(type, "onCacheError [" + item.mUnitId + "]");
        ChannelStatus status = getStatus(type);
        status.mShowing = false;
        AdController.getInstance().OnPlayFailed(type, status.mPosition);
    }

    private void failShow(PushType type) {
        ChannelStatus status = getStatus(type);
        if (status.mShowing) {
            status.mShowing = false;
            AdController.getInstance().OnPlayFailed(type, status.mPosition);
        }
    }
}
