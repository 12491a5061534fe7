/*
 * Connects the Unity Ads SDK to the shared channel framework, for rewarded video only.
 * Initialization first commits the GDPR consent value to Unity metadata and then initializes the
 * SDK with the channel's app id. The SDK listener turns SDK callbacks into the base class's
 * loaded, display, close, completion, skip and error events. Readiness is asked of the SDK per
 * placement, and showing runs the base showVideo before asking the SDK to show.
 */
package com.games.gp.sdks.ad.channel.unity;

import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.List;

public class UnityManager extends BaseChannel {

    /**
     * Eagerly created singleton; with the constructor private, getInstance is the only way to
     * reach it.
     */
    private static UnityManager Manager = new UnityManager();

    private UnityManager() {

    }

    public static UnityManager getInstance() {
        return Manager;
    }

    @Override
    protected void doInitVideoLogic() {
        //处理欧盟GDPR合规
        MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext());
        // The consent metadata is committed before UnityAds.initialize is called.
        gdprMetaData.set("gdpr.consent", AdSDKApi.getGDPRStatus());
        gdprMetaData.commit();
        String appId = getAppId();
        printLog(PushType.Video, " 尝试加载[" + appId + "]");
        UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                printLog(PushType.Video, "onUnityAdsReady:" + placementId);
                List<String> params = getAdParams(PushType.Video);
                // Ready callbacks can name any placement the SDK knows. Only placements in this
                // channel's Video list are reported as loaded; any other ready placement is just
                // logged.
                if (params.contains(placementId)) {
                    onAdLoaded(PushType.Video, placementId);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                onAdDisplay(PushType.Video, placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                // Close is reported for every finish state, then the outcome. ERROR maps to a play
                // error, SKIPPED to a skip and COMPLETED to completion; any other state adds
                // nothing after the close.
                onAdClose(PushType.Video, placementId);
                switch (result) {
                    case ERROR:
                        onAdPlayError(PushType.Video, placementId, result.name());
                        break;
                    case SKIPPED:
                        onAdSkip(placementId);
                        break;
                    case COMPLETED:
                        onAdCompletion(PushType.Video, placementId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                onAdPlayError(PushType.Video, message, error.name());
            }
        });
    }


    @Override
    public ChannelType getChannel() {
        return ChannelType.unity;
    }

    @Override
    public boolean hasAdType(PushType type) {
        boolean has;
        switch (type) {
            case AD:
                has = false;
                break;
            case Video:
                has = true;
                break;
            default:
                has = false;
                break;
        }
        return has;
    }

    @Override
    public boolean isReady(PushItem pushItem) {
        boolean isReady;
        switch (pushItem.mUnitType) {
            case AD:
                isReady = false;
                break;
            case Video:
                // Readiness comes straight from the SDK for the unit id, with no local cache.
                // Every type except Video is reported as not ready.
                isReady = UnityAds.isReady(pushItem.mUnitId);
                break;
            default:
                isReady = false;
                break;
        }
        return isReady;
    }

    @Override
    public boolean validateParam(PushType type) {
        // Only the app id is checked and the type is ignored, so an empty placement list still
        // validates.
        return !TextUtils.isEmpty(getAppId());
    }

    @Override
    public void reloadAd(PushType type, String unitId) {

    }

    @Override
    public void showVideo(int position, PushItem pushItem) {
        super.showVideo(position, pushItem);
        // The pushItem's unit id is not passed to show; it reaches only the base showVideo.
        UnityAds.show(AdSDKApi.GetContext());
    }
}
