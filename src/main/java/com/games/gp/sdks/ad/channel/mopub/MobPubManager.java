/*
 * Connects the MoPub SDK to the BaseChannel framework for interstitial (AD) and rewarded video
 * units. Both init paths call tryInitialize with the first configured unit id. The SDK is started
 * once, listeners that arrive while it starts are queued in callbacks, and completion is relayed
 * through mHandler message 0. Each init listener then posts message 1 or 2 to create and load
 * interstitials or to load rewarded videos for each unit. Interstitials are separate
 * MoPubInterstitial objects stored with setAdView, while rewarded videos are handled by unit id
 * through MoPubRewardedVideos and one shared listener.
 */
package com.games.gp.sdks.ad.channel.mopub;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MobPubManager extends BaseChannel {

    /**
     * Built during class loading, so mHandler, created as an instance field without an explicit
     * looper, binds to the looper of the thread that first loads this class.
     */
    private static MobPubManager Manager = new MobPubManager();

    private MobPubManager() {
        super();
    }

    public static MobPubManager getInstance(){
        return Manager;
    }

    /**
     * Listeners waiting for SDK init; the list is never cleared, and tryInitialize treats a
     * non-empty list as a sign that init has already started.
     */
    private ArrayList<OnResultListener> callbacks = new ArrayList<>();
    /**
     * Runs from mHandler message 0 after init finishes; each queued listener receives (true,
     * false).
     */
    private void onSDKInitialized() {
        //初始化成功，回调调用者。。
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).OnResult(true, false);
        }
    }

    /**
     * Three outcomes: if the SDK is already up the listener is called at once; if init is already
     * under way the listener is only queued; otherwise the listener is queued and MoPub init
     * starts with adId as the configuration unit.
     */
    private void tryInitialize(String adId, OnResultListener listener) {
        Log.e("Unity", "tryInitialize => "+adId+", "+MoPub.isSdkInitialized());
        if (MoPub.isSdkInitialized()) {
            if (listener != null) listener.OnResult(true, false);
            return;
        }

        if(callbacks.size() > 0){
            callbacks.add(listener);
            return;
        }

        callbacks.add(listener);
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adId)
                .build();
        MoPub.initializeSdk(AdSDKApi.GetContext(), sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                printLog(PushType.Null, "onInitializationFinished");
                // The finish callback does not notify listeners directly; it posts message 0 with
                // a 500 ms delay so onSDKInitialized runs on mHandler's looper.
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }



    @Override
    protected void doInitAdLogic() {
        super.doInitAdLogic();

        // Only the first AD unit id is used to start the SDK; with no AD units nothing is created.
        List<String> adIds = getAdParams(PushType.AD);
        if(adIds.size()>0) {
            String adId = adIds.get(0);
            tryInitialize(adId, new OnResultListener() {
                @Override
                public void OnResult(boolean isSucc, Object arg) {
                    Logger.e("doInitAdLogic");
                    // Message 1 runs dealScreenAdLogic 500 ms later, which creates an interstitial
                    // for every AD unit.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            });
        }
    }

    private void dealScreenAdLogic(){
        List<String> adIds = getAdParams(PushType.AD);
        for(int i=0; i<adIds.size(); i++){
            String adId = adIds.get(i);
            createScreenAd(adId);
        }
    }

    /**
     * Creates a new MoPubInterstitial for one unit on the current activity and registers it before
     * reloadAd, since reloadAd finds it through getAdView and loads nothing if it is absent.
     */
    private void createScreenAd(final String adId){
        printLog(PushType.AD, "createScreenAd > " + adId);
        final MoPubInterstitial interstitial = new MoPubInterstitial(getActivity(), adId);
        setAdView(PushType.AD, adId, interstitial);

        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                onAdLoaded(PushType.AD, adId);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                onAdPlayError(PushType.AD, adId, errorCode.toString());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                onAdDisplay(PushType.AD, adId);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                printLog(PushType.AD, "onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                onAdClose(PushType.AD, adId);
                onAdCompletion(PushType.AD, adId);

                // A dismissed interstitial is replaced by a new object rather than reloaded, and
                // only while PushPoolManager still allows this unit.
                if(PushPoolManager.checkCanLoadUnit(getChannel(), PushType.AD, adId)){
                    createScreenAd(adId);
                }
            }
        });
        reloadAd(PushType.AD, adId);
    }

    @Override
    protected void doInitVideoLogic() {
        super.doInitVideoLogic();

        // The rewarded-video listener is set on MoPubRewardedVideos once and shared by all units,
        // so every callback names its unit by adUnitId.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                onAdLoaded(PushType.Video, adUnitId);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                onAdPlayError(PushType.Video, adUnitId, errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                onAdDisplay(PushType.Video, adUnitId);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                // A NO_FILL playback error is reported as no fill; any other code is reported as a
                // play error carrying the code's text.
                if(errorCode == MoPubErrorCode.NO_FILL){
                    onAdNoFill(PushType.Video, adUnitId);
                }else{
                    onAdPlayError(PushType.Video, adUnitId, errorCode.toString());
                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                printLog(PushType.Video, "onRewardedVideoClicked:"+adUnitId);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                onAdClose(PushType.Video, adUnitId);

                // The reload after closing goes through message 3, delayed 600 ms, instead of
                // calling reloadAd directly.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = adUnitId;
                mHandler.sendMessageDelayed(msg, 600);
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // The reward callback gives a set of unit ids; only the first in iteration order
                // is reported, and a null or empty set reports an empty id.
                String adId = "";
                if(adUnitIds != null && !adUnitIds.isEmpty()){
                    Iterator<String> it = adUnitIds.iterator();
                    adId = it.next();
                }

                onAdCompletion(PushType.Video, adId);
            }
        });

        List<String> adIds = getAdParams(PushType.Video);
        Logger.e("adIds>> "+adIds.size());
        if(adIds.size() > 0) {
            // As on the AD path, the first Video unit id starts the SDK, and message 2 loads every
            // Video unit 200 ms after init.
            String adId = adIds.get(0);
            tryInitialize(adId, new OnResultListener() {
                @Override
                public void OnResult(boolean isSucc, Object arg) {
                    Logger.e("doInitVideoLogic");
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }
            });
        }
    }

    private void dealVideoAdLogic(){
         List<String> adIds = getAdParams(PushType.Video);
        Logger.e("dealVideoAdLogic >> "+adIds.size());

        for(int i=0; i<adIds.size(); i++){
            String adId = adIds.get(i);
            printLog(PushType.Video, "createVideoAd > " + adId);
            reloadAd(PushType.Video, adId);
        }
    }

    /**
     * Message codes: 0 relays SDK init to the queued listeners, 1 creates interstitials, 2 loads
     * rewarded videos, and 3 reloads the video unit in msg.obj after it closed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.e("handleMessage>>"+msg.what);
            switch (msg.what){
                case 0:
                    onSDKInitialized();
                    break;
                case 1:
                    dealScreenAdLogic();
                    break;
                case 2:
                    dealVideoAdLogic();
                    break;
                case 3:
                    Logger.e("loadRewardedVideo >> "+msg.obj.toString());
                    reloadAd(PushType.Video, msg.obj.toString());
                    break;
            }
        }
    };

    //---------------------------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------------------------

    @Override
    public ChannelType getChannel() {
        return ChannelType.mopub;
    }

    @Override
    public boolean hasAdType(PushType adType){
        switch (adType){
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public boolean isReady(PushItem item){
        Logger.e("isReady: "+item.mUnitId);
        // AD readiness asks the registered interstitial and is false if none exists; Video asks
        // MoPubRewardedVideos by unit id; other types are never ready.
        switch (item.mUnitType){
            case AD:{
                MoPubInterstitial interstitial = (MoPubInterstitial)getAdView(item.mUnitType, item.mUnitId);
                if(interstitial != null){
                    Logger.e("isReady: "+item.mUnitId+" ? "+interstitial.isReady());
                    return interstitial.isReady();
                }
                break;
            }
            case Video: {
                Logger.e("isReady: "+item.mUnitId+" ? "+MoPubRewardedVideos.hasRewardedVideo(item.mUnitId));
                return MoPubRewardedVideos.hasRewardedVideo(item.mUnitId);
            }
        }

        return false;
    }

    // Starts loading the unit if it may still be loaded
    @Override
    public void reloadAd(PushType adType, String unitId) {
        if(!PushPoolManager.checkCanLoadUnit(getChannel(), adType, unitId)){
            return;
        }

        // Interstitials need their registered object, while rewarded videos load by unit id alone;
        // other ad types are ignored.
        switch (adType){
            case AD:{
                MoPubInterstitial interstitial = (MoPubInterstitial)getAdView(adType, unitId);
                if(interstitial != null){
                    interstitial.load();
                }
            }
            break;
            case Video: {
                MoPubRewardedVideos.loadRewardedVideo(unitId);
            }
            break;
        }
    }

    @Override
    public void showAd(int nLevel, PushItem item){
        super.showAd(nLevel, item);
        // The interstitial is looked up by the item's own unit type, and a cache error is reported
        // when no object was registered.
        MoPubInterstitial interstitial = (MoPubInterstitial)getAdView(item.mUnitType, item.mUnitId);
        if(interstitial == null){
            onCacheError(PushType.AD, item);
        }else{
            interstitial.show();
        }
    }


    @Override
    public void showVideo(int nLevel, PushItem item){
        super.showVideo(nLevel, item);
        // Unlike showAd, no registered object or readiness is checked here; the unit id goes
        // straight to MoPubRewardedVideos.
        MoPubRewardedVideos.showRewardedVideo(item.mUnitId);
    }

    @Override
    public boolean validateParam(PushType adType) {
        // Always true, so no app id or unit id configuration is checked for any ad type on this
        // channel.
        return true;
    }
}
