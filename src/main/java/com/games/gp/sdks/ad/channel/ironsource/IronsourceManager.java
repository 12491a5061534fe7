/*
 * Connects the ironSource mediation SDK to BaseChannel, using its global interstitial and
 * rewarded-video APIs for the AD and Video push types. ironSource exposes one interstitial and one
 * rewarded video, not one object per placement, so every listener callback reports an empty
 * position id and readiness is checked per type only. TryInit registers both listeners and starts
 * the SDK once, using the app id or, when that is empty, the app key. Interstitials are loaded at
 * ad init and again after each close. Rewarded-video availability is only reported by the SDK
 * listener, and showing passes item.mUnitId as the placement name.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel {
    /**
     * Created eagerly; the private constructor means getInstance is the only way to reach it.
     */
    private static IronsourceManager _instance = new IronsourceManager();

    private IronsourceManager() {

    }

    private void TryInit() {
        if (!isChannelIntialized()) {
            // The flag is set first, so a call from the other init path returns without
            // registering listeners again.
            setChannelIntialized();
            final String appId;
            String id = getAppId();
            // Fall back to the app key when no app id is configured
            if (TextUtils.isEmpty(id)) {
                appId = getAppKey();
            } else {
                appId = id;
            }
            // Logged under PushType.Null because init is not tied to either ad type.
            printLog(PushType.Null, "appKey == " + appId);
            // Both listeners are set before IronSource.init, so they are already registered when
            // init runs.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    printLog(PushType.Video, "onRewardedVideoAvailabilityChanged(" + available + ")");
                    // Only the transition to available is reported as loaded; losing availability
                    // is logged and nothing else.
                    if (available) {
                        onAdLoaded(PushType.Video, "");
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("Video onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    // For video, display is reported when playback starts; the opened event is
                    // only logged.
                    onAdDisplay(PushType.Video, "");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    printLog(PushType.Video, "onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    printLog(PushType.Video, "onRewardedVideoAdRewarded(" + placement.getPlacementId() + ")");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Close is followed by completion. No reload follows, because reloadAd ignores
                    // the Video type.
                    onAdClose(PushType.Video, "");
                    onAdCompletion(PushType.Video, "");
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    // The numeric error code, turned into a string, is the only error detail
                    // passed on.
                    onAdPlayError(PushType.Video, "", "" + ironSourceError.getErrorCode());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    printLog(PushType.Video, "onRewardedVideoAdClicked(" + placement.getPlacementId() + ")");
                }
            });
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    onAdLoaded(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    // A load failure uses the same play-error hook as a show failure, so
                    // BaseChannel cannot tell the two apart by the hook alone.
                    onAdPlayError(PushType.AD, "", "" + ironSourceError.getErrorCode());
                }

                @Override
                public void onInterstitialAdOpened() {
                    onAdDisplay(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdClosed() {
                    // Close, then completion, then a new interstitial load. This keeps an
                    // interstitial queued for the next showAd.
                    onAdClose(PushType.AD, "");
                    onAdCompletion(PushType.AD, "");
                    reloadAd(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    printLog(PushType.AD, "onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    onAdPlayError(PushType.AD, "", "" + ironSourceError.getErrorCode());
                }

                @Override
                public void onInterstitialAdClicked() {
                    printLog(PushType.AD, "onInterstitialAdClicked");
                }
            });
            IronSource.init(getActivity(), appId);
            if(Utils.isTester()) {
                // Integration checks run only for testers, after init.
                IntegrationHelper.validateIntegration(getActivity());
            }
        }
    }

    public static IronsourceManager getInstance() {
        return _instance;
    }

    @Override
    protected void doInitAdLogic() {
        TryInit();
        printLog(PushType.AD, " 尝试加载[]");
        // The interstitial load starts right after init, with an empty position id because
        // ironSource has a single interstitial.
        reloadAd(PushType.AD, "");
    }

    @Override
    protected void doInitVideoLogic() {
        TryInit();
        // No explicit video load is made here; availability comes through
        // onRewardedVideoAvailabilityChanged.
        printLog(PushType.Video, " 尝试加载[]");
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.ironsource;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Any other type falls out of the switch and returns false.
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public boolean isReady(PushItem item) {
        boolean ret = false;
        // item.mUnitId is ignored; readiness is global for each type, and any other type yields
        // false.
        switch (item.mUnitType) {
            case AD:
                ret = IronSource.isInterstitialReady();
                break;
            case Video:
                ret = IronSource.isRewardedVideoAvailable();
                break;
        }
        return ret;
    }

    @Override
    public void reloadAd(PushType type, String posId) {
        // Only AD triggers a load, and posId is not used. Video and all other types do nothing.
        switch (type) {
            case AD:
                IronSource.loadInterstitial();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(int relativeType, PushItem item) {
        super.showAd(relativeType, item);
        // mUnitId is passed as the ironSource placement name. Readiness is not checked here, so
        // failures arrive through onInterstitialAdShowFailed.
        IronSource.showInterstitial(item.mUnitId);
    }

    @Override
    public void showVideo(int relativeType, PushItem item) {
        super.showVideo(relativeType, item);
        IronSource.showRewardedVideo(item.mUnitId);
    }

    @Override
    public boolean validateParam(PushType type) {
        // Only the app id is checked, for every type. The app key fallback used by TryInit plays
        // no part here.
        if(TextUtils.isEmpty(getAppId())) {
            return false;
        }
        return true;
    }
}
