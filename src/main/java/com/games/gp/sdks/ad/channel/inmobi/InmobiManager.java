/*
 * Connects InMobi interstitials to the shared BaseChannel flow, serving both the AD and Video push
 * types with the same interstitial class. Each configured placement id gets its own
 * InMobiInterstitial, which is stored with setAdView under its push type and id string and loaded
 * right away. SDK callbacks are forwarded to the BaseChannel hooks (loaded, display, close,
 * completion, error) with the placement id as a string. The SDK itself is initialised at most
 * once, by whichever of the AD or Video init paths runs first. isReady, showAd and showVideo then
 * look up the stored interstitial.
 */
package com.games.gp.sdks.ad.channel.inmobi;

import android.text.TextUtils;

import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InmobiManager extends BaseChannel {
    /**
     * Created eagerly; the private constructor means getInstance is the only way to reach it.
     */
    private static InmobiManager Instance = new InmobiManager();
    private InmobiManager() {}

    /**
     * The listener captures type and id, so every callback reports to BaseChannel under "" + id.
     * That is the parsed long printed back in canonical decimal form, for example "1234" becomes
     * 1234L and then "1234".
     */
    private InMobiInterstitial createAd(final PushType type, final long id) {
        printLog(type, "createAd>>>" + id);
        InterstitialAdEventListener interstitialAdEventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> params) {
                printLog(type, "onAdClicked>>>" + interstitial.getCreativeId());
            }
            @Override
            public void onAdDismissed(InMobiInterstitial interstitial) {
                printLog(type, "onAdDismissed>>>" + interstitial.getCreativeId());
                // The order is close, then reload if needed, then completion. reloadAd still
                // consults PushPoolManager before loading again.
                onAdClose(type, "" + id);
                // The ad is reloaded only when the dismissed interstitial is no longer ready,
                // which avoids loading on top of content that is still cached.
                if(!interstitial.isReady()) {
                    printLog(type, "重新加载>>>" + interstitial.getCreativeId());
                    reloadAd(type, "" + id);
                }
                onAdCompletion(type, "" + id);
            }
            @Override
            public void onAdDisplayFailed(InMobiInterstitial interstitial) {
                printLog(type, "onAdDisplayFailed>>>" + interstitial.getCreativeId());
                // A display failure goes through the same play-error hook as a load failure, with
                // a fixed reason string.
                onAdPlayError(type, "" + id, "onAdDisplayFailed");
            }
            @Override
            public void onAdDisplayed(InMobiInterstitial interstitial) {
                printLog(type, "onAdDisplayed>>>" + interstitial.getCreativeId());
                onAdDisplay(type, "" + id);
            }
            @Override
            public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
                printLog(type, "onAdLoadFailed>>>" + interstitial.getCreativeId() + ", " + status.getMessage());
                // String concatenation turns a null status message into the text "null" rather
                // than passing null on.
                onAdPlayError(type, "" + id, "" + status.getMessage());
            }
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
                printLog(type, "onAdLoadSucceeded>>>" + interstitial.getCreativeId());
                onAdLoaded(type, "" + id);
            }
            @Override
            public void onAdReceived(InMobiInterstitial interstitial) {
                printLog(type, "onAdReceived>>>" + interstitial.getCreativeId());
            }
            @Override
            public void onAdWillDisplay(InMobiInterstitial interstitial) {
                printLog(type, "onAdWillDisplay>>>" + interstitial.getCreativeId());
            }
            @Override
            public void onRequestPayloadCreated(byte[] payload) {
                printLog(type, "onRequestPayloadCreated>>>");
            }
            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
                printLog(type, "onRequestPayloadCreationFailed>>>");
            }
            @Override
            public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
                printLog(type, "onRewardsUnlocked>>>" + interstitial.getCreativeId());
            }
            @Override
            public void onUserLeftApplication(InMobiInterstitial interstitial) {
                printLog(type, "onUserLeftApplication>>>" + interstitial.getCreativeId());
            }
        };
        // The interstitial is bound to the activity current at creation time; each call makes a
        // new object for one placement id.
        return new InMobiInterstitial(getActivity(), id, interstitialAdEventListener);
    }

    public static InmobiManager getInstance() {
        return Instance;
    }

    /**
     * The flag is set before anything else, so a later call from the other init path (AD or Video)
     * skips SDK init entirely.
     */
    private void tryInit() {
        if(!isChannelIntialized()) {
            setChannelIntialized();
            JSONObject consent = new JSONObject();
            try {
                consent.put("gdpr_consent_available", true);
                // The gdpr value is sent as the string "1" or "0", taken from the global GDPR
                // status.
                consent.put("gdpr", AdSDKApi.getGDPRStatus() ? "1" : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(Utils.isTester()) {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            }
            InMobiSdk.init(getActivity(), getAppId(), consent);
        }
    }

    @Override
    protected void doInitAdLogic() {
        tryInit();
        // Each ad param is treated as a numeric placement id. Entries that are not numeric are
        // logged and skipped, so they never get an interstitial.
        List<String> list = getAdParams(PushType.AD);
        for(int i = 0; i < list.size(); i++) {
            String name = list.get(i);
            long key;
            try {
                key = Long.parseLong(name);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            InMobiInterstitial ad = createAd(PushType.AD, key);
            // The interstitial is stored under the original string, so lookups by item.mUnitId
            // must use that same string.
            setAdView(PushType.AD, name, ad);
            reloadAd(PushType.AD, name);
        }
    }

    @Override
    protected void doInitVideoLogic() {
        // Mirrors doInitAdLogic for the Video type; a video slot is an interstitial too.
        tryInit();
        List<String> list = getAdParams(PushType.Video);
        for(int i = 0; i < list.size(); i++) {
            String name = list.get(i);
            long key;
            try {
                key = Long.parseLong(name);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            InMobiInterstitial ad = createAd(PushType.Video, key);
            setAdView(PushType.Video, name, ad);
            reloadAd(PushType.Video, name);
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.inmobi;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Only AD and Video are served; every other push type reports false.
        boolean ret = false;
        switch(type) {
            case AD:
            case Video:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public boolean isReady(PushItem item) {
        // Returns null, and so false here, when no interstitial was registered for this type and
        // id pair.
        InMobiInterstitial ad = (InMobiInterstitial)getAdView(item.mUnitType, item.mUnitId);
        if(ad == null) {
            return false;
        }
        return ad.isReady();
    }

    @Override
    public void reloadAd(PushType type, String posId) {
        // Loading happens only when the pool manager allows this channel, type and position.
        // Otherwise the stored interstitial is left as it is.
        if(PushPoolManager.checkCanLoadUnit(getChannel(), type, posId)) {
            InMobiInterstitial ad = (InMobiInterstitial)getAdView(type, posId);
            if(ad != null) {
                ad.load();
            }
        }
    }

    @Override
    public void showAd(int relativeType, PushItem item) {
        super.showAd(relativeType, item);
        // The lookup always uses the AD slot, whatever the item's own unit type. A missing
        // interstitial is reported through onCacheError.
        InMobiInterstitial ad = (InMobiInterstitial) getAdView(PushType.AD, item.mUnitId);
        if(ad == null) {
            onCacheError(PushType.AD, item);
            return;
        }
        // When the interstitial exists but is not ready, nothing is shown and no callback is
        // raised from here.
        if(ad.isReady()) {
            ad.show();
        }
    }

    @Override
    public void showVideo(int relativeType, PushItem item) {
        super.showVideo(relativeType, item);
        InMobiInterstitial ad = (InMobiInterstitial) getAdView(PushType.Video, item.mUnitId);
        if(ad == null) {
            onCacheError(PushType.Video, item);
            return;
        }
        // Same rule as showAd, but against the Video slot.
        if(ad.isReady()) {
            ad.show();
        }
    }

    @Override
    public boolean validateParam(PushType type) {
        // A type is valid only with a non-empty app id and at least one placement id configured
        // for it.
        if(TextUtils.isEmpty(getAppId())) {
            return false;
        }
        if(getAdParams(type).size() <= 0) {
            return false;
        }
        return true;
    }
}
