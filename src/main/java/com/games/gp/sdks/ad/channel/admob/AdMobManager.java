/*
 * Connects the ad SDK's channel framework to the Google Mobile Ads library for interstitial,
 * rewarded video, banner and native units, each keyed by its unit id. The doInit methods
 * initialize the library once, then create one ad object per configured unit id. Interstitial and
 * video objects are kept through setAdView, banners in BannerManager and native views in
 * NativeManager. Loads are posted as messages to a main-looper Handler, which looks the object up
 * by unit id and issues the request. Library callbacks are forwarded to the BaseChannel hooks;
 * isReady reads the load state and the show methods display what is stored.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.List;

public class AdMobManager extends BaseChannel {
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance returns this
     * one object.
     */
    private static AdMobManager _instance = new AdMobManager();
    /**
     * Created on the first GetHandler call and reused afterwards; every load and video-creation
     * message passes through it.
     */
    private Handler mHandler = null;

    /**
     * These values go into Message.what. reloadAd maps each PushType to one of them, and the
     * handler's dispatchMessage switches on them.
     */
    private static final int MSG_LOAD_AD = 1;//加载广告
    private static final int MSG_LOAD_VIDEO = 2;//加载视频广告
    private static final int MSG_LOAD_BANNER = 4;//加载Banner
    private static final int MSG_LOAD_NATIVE = 5;//加载原生广告
    private static final int MSG_CREATE_VIDEO = 6;//创建视频广告

    public static AdMobManager getInstance() {
        return _instance;
    }

    public static void test(){

    }


    private AdMobManager() {
    }

    /**
     * Builds the handler lazily, bound to the main Looper, so each posted load runs on the main
     * thread whichever thread called reloadAd or the doInit methods.
     */
    private Handler GetHandler() {

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                // Overrides dispatchMessage, so the switch runs before any callback or
                // handleMessage. Cases that return skip super.dispatchMessage. Cases that break
                // reach it, which here only hits the default handleMessage.
                @Override
                public void dispatchMessage(Message msg) {

                    String unitId = null;
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            unitId = msg.obj.toString();
                            // getAdView returns what createAd stored under this unit id. When it
                            // is null, createAd never ran for that id, and the message is dropped.
                            InterstitialAd interstitialAd = (InterstitialAd) getAdView(PushType.AD, unitId);
                            if (interstitialAd != null) {
                                AdRequest adRequest = getRequest();
                                interstitialAd.loadAd(adRequest);
                                break;
                            }
                            return;
                        case MSG_LOAD_VIDEO:
                            unitId = msg.obj.toString();
                            RewardedVideoAd videoAd = (RewardedVideoAd) getAdView(PushType.Video, unitId);
                            if (videoAd != null) {
                                AdRequest request = getRequest();
                                // A RewardedVideoAd takes its unit id on every load, not at
                                // creation like the interstitial.
                                videoAd.loadAd(unitId, request);
                                break;
                            }
                            return;
                        case MSG_CREATE_VIDEO:
                            // createVideo registers the rewarded ad and then starts its first load
                            // through reloadAd, which posts a second message to this same handler.
                            createVideo(msg.obj.toString());
                            break;
                        case MSG_LOAD_BANNER:
                            unitId = msg.obj.toString();
                            // The view comes from BannerManager, filled by createBanner. If it is
                            // null this case still breaks rather than returning.
                            AdView mBannerView = (AdView) BannerManager.getBannerView(unitId);
                            if (mBannerView != null) {
                                AdRequest request = getRequest();
                                mBannerView.loadAd(request);
                            }
                            break;
                        case MSG_LOAD_NATIVE:
                            unitId = msg.obj.toString();
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) NativeManager.getNativeView(unitId);
                            if (adView != null) {
                                // createNative stored the AdLoader as the view's tag. Both the
                                // view and the tag must be present, or the message is dropped
                                // without a load.
                                AdLoader adLoader = (AdLoader) adView.getTag();
                                if (adLoader != null) {
                                    AdRequest adRequest = getRequest();
                                    adLoader.loadAd(adRequest);
                                    break;
                                }
                            }
                            return;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }


    @Override
    protected void doInitAdLogic() {

        // Each doInit method calls this first; only the first call across all four does any work.
        tryInitAdmob();
        final PushType adType = PushType.AD;
        List<String> list = getAdParams(adType);
        for (int i = 0; i < list.size(); i++) {
            final String adId = list.get(i);
            // createAd runs on the calling thread, but its load is still posted to the handler
            // through reloadAd.
            createAd(adId);
        }

    }

    @Override
    protected void doInitVideoLogic() {
        tryInitAdmob();
        final PushType adType = PushType.Video;
        List<String> list = getAdParams(adType);

        // Unlike the other types, creation itself is posted, so createVideo and its listener setup
        // run on the main thread.
        for (int i = 0; i < list.size(); i++) {
            final String videoId = list.get(i);
            Message msg = new Message();
            msg.what = MSG_CREATE_VIDEO;
            msg.obj = videoId;
            GetHandler().sendMessage(msg);
        }

    }

    @Override
    protected void doInitBannerLogic() {
        tryInitAdmob();
        final PushType adType = PushType.Banner;
        List<String> list = getAdParams(adType);
        for (int i = 0; i < list.size(); i++) {
            final String adId = list.get(i);
            createBanner(adId);
        }
    }

    @Override
    protected void doInitNativeLogic() {
        tryInitAdmob();
        final PushType adType = PushType.Native;
        List<String> list = getAdParams(adType);
        for (int i = 0; i < list.size(); i++) {
            final String adId = list.get(i);
            createNative(adId);
        }

    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.admob;
    }

    @Override
    public boolean validateParam(PushType pushType) {
        // True only when the app id is non-empty and at least one unit id is configured for this
        // type. An empty list gives false even with a valid app id.
        String appId = getAppId();
        if (!TextUtils.isEmpty(appId)) {
            List<String> list = getAdParams(pushType);
            if (list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasAdType(PushType pushType) {
        switch (pushType) {
            case AD:
            case Video:
            case Banner:
            case Native:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否准备好
     */
    @Override
    public boolean isReady(PushItem item) {
        // Types other than the four handled here fall out of the switch and report not ready.
        switch (item.mUnitType) {
            case AD:
                InterstitialAd adView = (InterstitialAd) getAdView(item.mUnitType, item.mUnitId);
                if (adView != null) {
                    return adView.isLoaded();
                }
                break;
            case Video:
                RewardedVideoAd videoView = (RewardedVideoAd) getAdView(item.mUnitType, item.mUnitId);
                if (videoView != null) {
                    return videoView.isLoaded();
                }
                break;
            case Banner:
                View bannerView = BannerManager.getBannerView(item.mUnitId);
                // A banner counts as ready only when its view exists and the status flag, set by
                // createBanner's listener, is true. A failed load sets the flag back to false.
                boolean result = BannerManager.getBannerStatus(item.mUnitId);
                if (bannerView != null && result) {
                    return true;
                }
                break;
            case Native:
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) NativeManager.getNativeView(item.mUnitId);
                if (nativeAdView != null) {
                    // When the native view exists, readiness is the flag that createNative's
                    // listeners set: true on load, false on failure.
                    return NativeManager.getNativeStatus(item.mUnitId);
                }
                break;
        }
        return false;
    }

    private void createAd(final String adId) {
        printLog(PushType.AD," 尝试加载["+adId+"]");

        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        // Stored before the listener is attached, so the handler can find this object by unit id
        // as soon as reloadAd posts a load.
        setAdView(PushType.AD, adId, interstitialAd);

        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //正常关闭
                onAdClose(PushType.AD, adId);
                // On close the hooks run in this order: close, then completion, then a fresh load.
                // Any reload queued in the handler is sent after both hooks have run.
                onAdCompletion(PushType.AD, adId);
                //重新拉取
                reloadAd(PushType.AD, adId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Code 3 goes to the no-fill hook. Any other code goes to the play-error hook,
                // with the code passed as a decimal string, for example 2 becomes "2".
                if (errorCode == 3) {
                    //没有广告可返回
                    onAdNoFill(PushType.AD, adId);
                } else {
                    onAdPlayError(PushType.AD, adId, "" + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The qualified AdMobManager.super is needed: inside the listener, a plain
                // onAdLoaded name resolves to AdListener's no-argument method.
                AdMobManager.super.onAdLoaded(PushType.AD, adId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                onAdDisplay(PushType.AD, adId);
            }
        });

        //拉取一个广告
        reloadAd(PushType.AD, adId);
    }

    private void createVideo(final String videoId) {
        printLog(PushType.Video," 尝试加载["+videoId+"]");
        // The instance is obtained from the activity, not from AdSDKApi's context as the
        // interstitial is. It is stored under this video id for the handler and for isReady.
        RewardedVideoAd videoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        setAdView(PushType.Video, videoId, videoAd);
        videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // For video, completion is reported when the reward is granted, not on close; closing
            // only reports the close and requests a reload.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Reward the user.
                onAdCompletion(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                onAdClose(PushType.Video, videoId);
                // Reloading after close means the next isReady check returns false until the new
                // load finishes.
                reloadAd(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (errorCode == 3) {
                    //没有广告可返回
                    onAdNoFill(PushType.Video, videoId);
                } else {
                    onAdPlayError(PushType.Video, videoId, "" + errorCode);
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                onAdLoaded(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                onAdDisplay(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        reloadAd(PushType.Video, videoId);
    }

    @Override
    public void showAd(int channelId, PushItem item) {
        super.showAd(channelId, item);
        // Looked up by unit id; a missing object is reported as a cache error instead of being
        // shown.
        InterstitialAd interstitialAd = (InterstitialAd) getAdView(PushType.AD, item.mUnitId);

        if (interstitialAd == null) {
            onCacheError(PushType.AD, item);
            return;
        }
        // show() is called only when the ad is loaded. Otherwise the method returns without
        // calling any hook.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            try {
                // The returned class name is not kept. An exception here is only printed and
                // happens after show() has already run.
                interstitialAd.getMediationAdapterClassName();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return;
        }

    }

    @Override
    public void reloadAd(PushType adType, String unitId) {

        // PushPoolManager decides whether this unit may load now. When it refuses, no message is
        // posted and nothing is reported.
        if (PushPoolManager.checkCanLoadUnit(getChannel(), adType, unitId)) {
            Message msg = new Message();
            msg.obj = unitId;
            switch (adType) {
                case AD:
                    msg.what = MSG_LOAD_AD;
                    break;
                case Video:
                    msg.what = MSG_LOAD_VIDEO;
                    break;
                case Banner:
                    msg.what = MSG_LOAD_BANNER;
                    break;
                case Native:
                    msg.what = MSG_LOAD_NATIVE;
                    break;
            }
            // A type outside the four leaves what at 0, which matches no case in dispatchMessage
            // and reaches only super.dispatchMessage.
            GetHandler().sendMessage(msg);
        }
    }

    @Override
    public void showVideo(int channelId, PushItem item) {
        super.showVideo(channelId, item);
        RewardedVideoAd videoAd = (RewardedVideoAd) getAdView(PushType.Video, item.mUnitId);
        if (videoAd == null) {
            onCacheError(PushType.Video, item);
        } else {
            // Unlike showAd, show() is called here without checking isLoaded first.
            videoAd.show();
            try {
                videoAd.getMediationAdapterClassName();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    protected void showBanner(int channelId, PushItem item) {
        super.showBanner(channelId, item);

        AdView adView = (AdView) BannerManager.getBannerView(item.mUnitId);
        //判断是否有数据，
        if (adView == null) {
            // When no banner exists yet, createBanner both builds it and starts its load, so the
            // view may be added before any ad has arrived.
            adView = createBanner(item.mUnitId);
        }
        // The parent check keeps a repeated showBanner from adding a view that is already
        // attached.
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
            adView.requestFocus();
        }
    }

    //辅助方法*********************************************************************************************************
    private AdView createBanner(final String adId) {
        printLog(PushType.Banner," 尝试加载["+adId+"]");
        final PushType adType = PushType.Banner;
        // Built with AdSDKApi's context, while native views use the activity.
        AdView adView = new AdView(AdSDKApi.GetContext());
        adView.setAdUnitId(adId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == 3) {
                    //没有广告可返回
                    onAdNoFill(adType, adId);
                } else {
                    onAdPlayError(adType, adId, "" + errorCode);
                }
                // This flag is what isReady reads for banners, so a failed load makes the unit not
                // ready until a later load succeeds.
                BannerManager.setBannerStatus(adId, false);
            }

            @Override
            public void onAdLoaded() {
                AdMobManager.super.onAdLoaded(adType, adId);
                BannerManager.setBannerStatus(adId, true);
            }

            @Override
            public void onAdClosed() {
            }


            @Override
            public void onAdClicked() {
            }


            @Override
            public void onAdOpened() {
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdImpression() {
                printLog(PushType.Banner, "onAdImpression");
            }
        });
        // The size is width -1 and height 50, set before loadAd as the library requires for an
        // AdView.
        adView.setAdSize(new AdSize(-1, 50));
        // This load goes out directly on the current thread, not through reloadAd, so
        // PushPoolManager's check is not applied to the first banner load.
        adView.loadAd(getRequest());

        // Registered after the load call. The handler's MSG_LOAD_BANNER case and isReady both find
        // the view here by unit id.
        BannerManager.setBannerView(adId, adView);

        return adView;
    }

    /**
     * Resolves each asset view by resource name through Utils.getId against the inflated
     * admob_native_ad_unit layout. It fills those that have data, then binds the ad. Missing text,
     * price, store, stars and advertiser become INVISIBLE and keep their space; a missing icon
     * becomes GONE and collapses.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = (MediaView) adView.findViewById(Utils.getId(getActivity(), "native_ad_media", "id"));
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(Utils.getId(getActivity(), "ad_headline", "id")));
        adView.setBodyView(adView.findViewById(Utils.getId(getActivity(), "ad_body", "id")));
        adView.setCallToActionView(adView.findViewById(Utils.getId(getActivity(), "ad_call_to_action", "id")));
        adView.setIconView(adView.findViewById(Utils.getId(getActivity(), "ad_app_icon", "id")));
        adView.setPriceView(adView.findViewById(Utils.getId(getActivity(), "ad_price", "id")));
        adView.setStarRatingView(adView.findViewById(Utils.getId(getActivity(), "ad_stars", "id")));
        adView.setStoreView(adView.findViewById(Utils.getId(getActivity(), "ad_store", "id")));
        adView.setAdvertiserView(adView.findViewById(Utils.getId(getActivity(), "ad_advertiser", "id")));

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }


        // Called last, after every asset view is registered and filled, so the library binds the
        // ad to the views set above.
        adView.setNativeAd(nativeAd);

    }

    private void createNative(final String adId) {
        printLog(PushType.Native," 尝试加载["+adId+"]");
        final PushType adType = PushType.Native;
        // The layout is inflated with no parent. The same view object is filled on every later
        // load for this unit id.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(Utils.getId(getActivity(), "admob_native_ad_unit", "layout"), null);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adId);
        //原生的配置
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The status flag is set before the view is filled, so isReady may report true
                // while the view is still being filled on this callback.
                AdMobManager.this.onAdLoaded(adType, adId);
                NativeManager.setNativeStatus(adId, true);

                if (adView != null) {
                    AdMobManager.this.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        //失败监听
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Every native failure, code 3 included, goes to the play-error hook; the no-fill
                // hook is not used for native.
                onAdPlayError(adType, adId, "" + errorCode);
                NativeManager.setNativeStatus(adId, false);
            }
        }).build();

        NativeManager.setNativeView(adId, adView);

        // The tag carries the loader to the MSG_LOAD_NATIVE case, which reads it back through
        // NativeManager.getNativeView. The view must be registered before the message is handled.
        adView.setTag(adLoader);
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = adId;
        // The first native load is posted directly, not through reloadAd, so
        // PushPoolManager.checkCanLoadUnit is not consulted here.
        GetHandler().sendMessage(msg);
    }

    private AdRequest getRequest() {
        // Stays empty unless the file exists and is read. Any exception while resolving or reading
        // it is swallowed, leaving an empty id.
        String testid = "";
        try {
            File file = new File(Sysgetter.getSDCardPathOnly(".aa/aa/aa/admob.txt"));
            if (file.exists()) {
                testid = FileUtil.readFile(file);
            }
        } catch (Exception ex) {
        }

        AdRequest.Builder builder = new AdRequest.Builder();

        if (!TextUtils.isEmpty(testid)) {
            // The file text is trimmed before use. For example, "ABC123\n" registers "ABC123" as a
            // test device on every request built here.
            builder.addTestDevice(testid.trim());
        }

        return builder.build();
    }

    private void tryInitAdmob() {
        // The flag is set before any work. A later call therefore does not retry, even when this
        // first call skipped initialization.
        if (isChannelIntialized()) {
            return;
        }
        setChannelIntialized();
        String admobId = getAppId();
        printLog(PushType.Null, "admobId == " + admobId);

        if (!"".equals(admobId)) {
            // The SDK-wide GDPR status picks the consent level: true gives PERSONALIZED, false
            // gives NON_PERSONALIZED. It is set before the library is initialized.
            if (AdSDKApi.getGDPRStatus()) {
                ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
            } else {
                ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            }

            // Runs only when the app id is not the empty string. With an empty id, consent and
            // initialization are both skipped.
            MobileAds.initialize(AdSDKApi.GetContext(), admobId);
        }
    }
}
