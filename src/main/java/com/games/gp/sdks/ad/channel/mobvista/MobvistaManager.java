/*
 * Connects the Mintegral ad SDK to the BaseChannel framework for interstitial (AD) and rewarded
 * video units. doInitAdLogic and doInitVideoLogic only post messages to a main-looper Handler that
 * is built on first use. That Handler initializes the SDK once, builds one SDK handler per
 * configured unit id, stores it with setAdView and asks reloadAd to load it. reloadAd posts a load
 * message back to the same Handler, which finds the unit's SDK handler with getAdView, so a unit
 * must be registered before it is reloaded. Listener callbacks feed load, display, error and close
 * events back into BaseChannel. Interstitial readiness is kept as a flag in Redis, while video
 * readiness is asked of the SDK handler.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;

public class MobvistaManager extends BaseChannel {
    //---------------------------------------------------------------------------------
    // CONST
    //---------------------------------------------------------------------------------
    private static final int MSG_REQUARE_VIDEO = 2;
    private static final int MSG_REQUARE_AD = 3;
    /**
     * The init codes let doInitAdLogic and doInitVideoLogic defer the real work to the main
     * thread; each code must stay distinct from the load codes so dispatchMessage can route on
     * msg.what.
     */
    private static final int MSG_INIT_AD_LOGIC = 4;
    private static final int MSG_INIT_VIDEO_LOGIC = 5;

    //---------------------------------------------------------------------------------
    // Private Members
    //---------------------------------------------------------------------------------
    private static MobvistaManager _instance = new MobvistaManager();
    /**
     * Filled from getAppId and getAppKey only by tryInitSDK; until then both hold empty strings.
     */
    private String mAppId = "";
    private String mAppKey = "";
    /**
     * Created on first use by GetHandler; every later post goes to this one main-looper Handler,
     * so init and load work run one after another on the main thread.
     */
    private Handler mHandler = null;

    //---------------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------------
    private MobvistaManager() {
        super();
    }

    //---------------------------------------------------------------------------------
    // Private Methods
    //---------------------------------------------------------------------------------
    private Handler GetHandler() {
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                // Routing happens in dispatchMessage rather than handleMessage; the early returns
                // skip super.dispatchMessage when a unit has no registered SDK handler.
                public void dispatchMessage(Message msg) {
                    switch (msg.what)
                    {
                        case MSG_INIT_AD_LOGIC:
                            __DoInitAdLogic();
                            break;
                        case MSG_INIT_VIDEO_LOGIC:
                            __DoInitVideoLogic();
                            break;

                        case MSG_REQUARE_VIDEO: {
                            // msg.obj carries the unit id that reloadAd put there; the cast
                            // assumes initVideo stored an MTGRewardVideoHandler under that id.
                            String unitId = msg.obj.toString();
                            MTGRewardVideoHandler handler = (MTGRewardVideoHandler)getAdView(PushType.Video, unitId);
                            // A null lookup means no handler was registered for this unit yet, so
                            // the load request is dropped instead of throwing.
                            if(handler != null)
                                handler.load();
                            else
                                return;
                        }
                        break;
                        case MSG_REQUARE_AD: {
                            String unitId = msg.obj.toString();
                            // Interstitials are loaded with preload() on the handler InitAd
                            // registered; an unregistered unit is ignored in the same way.
                            MTGInterstitialHandler handler = (MTGInterstitialHandler)getAdView(PushType.AD, unitId);
                            if(handler != null)
                                handler.preload();
                            else
                                return;
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }

    /**
     * Creates and registers the interstitial handler for one unit id, then asks for its first
     * load; __DoInitAdLogic calls it for each AD unit after the SDK is initialized.
     */
    private void InitAd(final String unitId)
    {
        printLog(PushType.AD, " 尝试加载["+unitId+"]");
        // The SDK receives the unit id through this map under the "unit_id" key.
        HashMap<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("unit_id", unitId);

        final MTGInterstitialHandler handler = new MTGInterstitialHandler(AdSDKApi.GetContext(), preloadMap);//创建handler
        handler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                // Interstitial readiness lives in Redis so isReady can answer without the handler;
                // the flag is set on load success and cleared on show success.
                Redis.setKey(getInterstitialReadyKey(unitId), true);//Save interstitial cache ready mark.
                onAdLoaded(PushType.AD, unitId);
            }

            @Override
            public void onInterstitialLoadFail(String msg) {
                onAdPlayError(PushType.AD, unitId, msg);
            }

            @Override
            public void onInterstitialShowSuccess() {
                Redis.setKey(getInterstitialReadyKey(unitId), false);//mark not cached
                onAdDisplay(PushType.AD, unitId);
            }

            @Override
            public void onInterstitialShowFail(String msg) {
                onAdPlayError(PushType.AD, unitId, msg);
            }

            @Override
            public void onInterstitialAdClick() {
            }

            @Override
            public void onInterstitialClosed(){
                // Closing reports close, then completion, then asks for the next ad; reloadAd
                // returns without loading when PushPoolManager refuses the unit.
                onAdClose(PushType.AD, unitId);
                onAdCompletion(PushType.AD, unitId);
                reloadAd(PushType.AD, unitId);
            }
        });

        // Registration must come before reloadAd, because the posted load message finds the
        // handler through getAdView and drops the request if it is absent.
        setAdView(PushType.AD, unitId, handler);
        reloadAd(PushType.AD, unitId);
    }

    public static MobvistaManager getInstance(){
        return _instance;
    }

    /**
     * Builds a key per channel and per unit; for unit "42" on this channel it yields
     * "mobvista__AD_42__ad_ready_key".
     */
    private String getInterstitialReadyKey(String unit){
        return getChannel().name()+"__"+PushType.AD.name()+"_"+unit+"__ad_ready_key";
    }

    /**
     * Video counterpart of InitAd: one MTGRewardVideoHandler per unit id, registered and then
     * loaded through reloadAd; its readiness is read from the handler itself instead of Redis.
     */
    private void initVideo(final String unitId){
        printLog(PushType.Video, " 尝试加载["+unitId+"]");
        MTGRewardVideoHandler mMTGRewardVideoHandler = new MTGRewardVideoHandler(AdSDKApi.GetContext(), unitId);

        mMTGRewardVideoHandler
.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementId) {
            }

            @Override
            public void onVideoLoadSuccess(String placementId) {
                // video loaded callback
                onAdLoaded(PushType.Video, unitId);
            }


            @Override
            public void onVideoLoadFail(String errorMsg) {
                // load failed callback
                onAdPlayError(PushType.Video, unitId, errorMsg);
            }


            @Override
            public void onAdShow() {
                // show success callback
                onAdDisplay(PushType.Video, unitId);
            }

            @Override
            public void onShowFail(String errorMsg) {
                // show failed callback
                onAdPlayError(PushType.Video, unitId, errorMsg);
            }


            @Override
            public void onAdClose(boolean rewardinfo, String placementId, float rate) {
                // Qualified with MobvistaManager.super because the listener's own
                // onAdClose(boolean, String, float) hides the outer method by name inside this
                // anonymous class.
                MobvistaManager.super.onAdClose(PushType.Video, unitId);
                if (rewardinfo) {
                    // rewardinfo decides the outcome: true reports completion, false reports a
                    // skip.
                    onAdCompletion(PushType.Video, unitId);
                } else {
                    onAdSkip(unitId);
                }
            }


            @Override
            public void onVideoComplete(String placementId) {
                printLog(PushType.Video, "onVideoComplete:" + placementId);
            }


            @Override
            public void onEndcardShow(String s) {
                printLog(PushType.Video, "onEndcardShow:" + s);
            }

            @Override
            public void onVideoAdClicked(String s) {
                printLog(PushType.Video, "onVideoAdClicked:" + s);
            }
        });

        setAdView(PushType.Video, unitId, mMTGRewardVideoHandler);
        reloadAd(PushType.Video, unitId);
    }

    /**
     * Guarded by the channel's initialized flag, so whichever init message runs first starts the
     * SDK and the other skips it; the flag is set before init is called.
     */
    private void tryInitSDK(){
        if(!isChannelIntialized()){
            setChannelIntialized();
            mAppId = getAppId();
            mAppKey = getAppKey();

            printLog(PushType.Null, "mAppId == "+mAppId);
            printLog(PushType.Null, "mAppKey == "+mAppKey);

            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            sdk.init(sdk.getMTGConfigurationMap(mAppId, mAppKey), AdSDKApi.GetContext());
            // A true GDPR status passes 1 and a false one passes 0 for the authority_all_info
            // setting.
            if (AdSDKApi.getGDPRStatus()) {
                sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info", 1);
            } else {
                sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info", 0);
            }
        }
    }

    /**
     * Runs on the main thread from the MSG_INIT_AD_LOGIC message; with no configured AD units the
     * loop does nothing after the SDK is started.
     */
    protected void __DoInitAdLogic(){
        tryInitSDK();

        List<String> unitIds = getAdParams(PushType.AD);
        for(int i=0; i<unitIds.size(); i++){
            InitAd(unitIds.get(i));
        }
    }

    protected void __DoInitVideoLogic(){
        tryInitSDK();

        List<String> unitIds = getAdParams(PushType.Video);
        for(int i=0; i<unitIds.size(); i++){
            initVideo(unitIds.get(i));
        }
    }

    @Override
    protected void doInitAdLogic(){
        // Only posts a message; the units are created later in __DoInitAdLogic on the main looper,
        // so callers return before any unit exists.
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }

    @Override
    protected void doInitVideoLogic(){
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);
    }

    //---------------------------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------------------------

    @Override
    public ChannelType getChannel() {
        return ChannelType.mobvista;
    }

    @Override
    public void showAd(int nLevel, PushItem item){
        super.showAd(nLevel, item);
        // Reports a cache error instead of showing when InitAd never registered this unit id.
        MTGInterstitialHandler handler = (MTGInterstitialHandler)getAdView(PushType.AD, item.mUnitId);
        if(handler == null){
            onCacheError(PushType.AD, item);
        }else{
            handler.show();
        }
    }

    @Override
    public void showVideo(int nLevel, PushItem item){
        super.showVideo(nLevel, item);
        MTGRewardVideoHandler handler = (MTGRewardVideoHandler)getAdView(PushType.Video, item.mUnitId);
        if(handler == null){
            onCacheError(PushType.Video, item);
        }else{
            handler.show("1","123");
        }
    }

    @Override
    public boolean validateParam(PushType adType) {
        // The channel is usable for a type only when the app id and app key are both non-empty and
        // at least one unit id is configured for that type.
        if(TextUtils.isEmpty(getAppId())){
            return false;
        }
        if(TextUtils.isEmpty(getAppKey())){
            return false;
        }
        if(getAdParams(adType).size() == 0){
            return false;
        }
        return true;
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
        // AD readiness comes from the Redis flag and is false when the key was never written;
        // Video asks the SDK handler; any other unit type, or an unregistered video unit, is not
        // ready.
        switch (item.mUnitType){
            case AD:{
                Object obj =  Redis.getKey(getInterstitialReadyKey(item.mUnitId));
                if(obj != null){
                    return (Boolean)obj;
                }
                break;
            }
            case Video: {
                MTGRewardVideoHandler handler = (MTGRewardVideoHandler)getAdView(PushType.Video, item.mUnitId);
                if(handler != null){
                    return handler.isReady();
                }
                break;
            }
        }

        return false;
    }

    // Posts a load request to the main thread if the unit may still be loaded
    @Override
    public void reloadAd(PushType adType, String unitId) {
        if(!PushPoolManager.checkCanLoadUnit(getChannel(), adType, unitId)){
            return;
        }

        Message msg = new Message();
        msg.obj = unitId;
        // Only AD and Video get a routing code; any other type leaves msg.what at 0, which no case
        // in dispatchMessage handles.
        switch (adType){
            case AD:
                msg.what = MSG_REQUARE_AD;
                break;
            case Video:
                msg.what = MSG_REQUARE_VIDEO;
                break;
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }
}
