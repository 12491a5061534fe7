/*
 * Wraps the Vungle SDK for interstitial (AD) and Video placements. Both init paths call tryInit,
 * which starts SDK initialization at most once. If the SDK is not yet initialized, the path sets
 * its deferred flag and returns, and the init success callback re-runs the flagged paths. Once
 * initialized, each path requests every configured placement through reloadAd, which loads only
 * when PushPoolManager allows it. Load and play callbacks are forwarded to base class events, and
 * the unit is reloaded after each play ends.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.List;

public class VungleManager extends BaseChannel {

    private static VungleManager Instance = new VungleManager();

    /**
     * Deferred-load flags, set when an init path ran before the SDK finished initializing and read
     * in the init onSuccess callback to replay that path.
     */
    private boolean loadAdAfterInitized = false;
    private boolean loadVideoAfterInitized = false;

    private VungleManager() {

    }

    public static VungleManager getInstance() {
        return Instance;
    }

    @Override
    protected void doInitAdLogic() {
        tryInit();
        // Vungle.init reports completion through a callback, so right after tryInit the SDK can
        // still be uninitialized. The flag makes onSuccess call this method again.
        if (!Vungle.isInitialized()) {
            printLog(PushType.AD, "wait for initialize..");
            loadAdAfterInitized = true;
            return;
        }
        List<String> idList = getAdParams(PushType.AD);
        for (int i = 0; i < idList.size(); i++) {
            String adId = idList.get(i);
            reloadAd(PushType.AD, adId);
        }
    }

    @Override
    protected void doInitVideoLogic() {
        tryInit();
        if (!Vungle.isInitialized()) {
            printLog(PushType.Video, "wait for initialize..");
            loadVideoAfterInitized = true;
            return;
        }
        List<String> idList = getAdParams(PushType.Video);
        for (int i = 0; i < idList.size(); i++) {
            String vid = idList.get(i);
            reloadAd(PushType.Video, vid);
        }
    }

    private void tryInit() {
        // The channel is marked initialized before the app id is checked. An empty app id
        // therefore stops any later init attempt through this method, and a failed init (onError)
        // is not retried here.
        if (isChannelIntialized()) return;
        setChannelIntialized();
        //初始化
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        printLog(PushType.Null, "vungleId == " + appId);
        try {
            Vungle.init(appId, getActivity().getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Logger.e("Vungle Init Success");
                    // If both flags are set, AD placements are replayed before Video. On replay
                    // tryInit returns at once because the channel is already marked.
                    if (loadAdAfterInitized) {
                        printLog(PushType.AD, "初始化插屏..");
                        doInitAdLogic();
                    }
                    if (loadVideoAfterInitized) {
                        printLog(PushType.Video, "初始化视频..");
                        doInitVideoLogic();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable == null) {
                        Logger.e("Vungle Init onFailure: null..");
                    } else {
                        Logger.e("Vungle Init onFailure:" + throwable.getMessage());
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.e("Vungle Init onAutoCacheAdAvailable>> " + placementId);
                }
            });
        } catch (Exception e) {
            // Exceptions from init are printed; Errors are caught as well and dropped, so neither
            // reaches the caller.
            e.printStackTrace();
        } catch (Error e) {
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.vungle;
    }

    @Override
    public boolean hasAdType(PushType type) {
        boolean has;
        switch (type) {
            case AD:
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
            case Video:
                // Both types share one readiness check keyed by placement id.
                isReady = Vungle.canPlayAd(pushItem.mUnitId);
                break;
            default:
                isReady = false;
                break;
        }
        return isReady;
    }

    @Override
    public boolean validateParam(PushType type) {
        boolean valid = true;
        // Only the app id decides the result; an empty placement list still yields true.
        if (TextUtils.isEmpty(getAppId())) {
            valid = false;
        } else if (getAdParams(type).size() == 0) {
        }
        return valid;
    }

    @Override
    public void reloadAd(PushType type, String unitId) {
        // Loading goes ahead only when the pool manager permits this channel, type and unit.
        if (PushPoolManager.checkCanLoadUnit(getChannel(), type, unitId)) {
            loadAd(type, unitId);
        }
    }

    private void loadAd(PushType adType, String unitId) {
        printLog(adType, " 开始加载版位:" + unitId);
        Vungle.loadAd(unitId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                // The adType comes from the loadAd call, so one callback class serves both AD and
                // Video loads.
                onAdLoaded(adType, placementId);
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                // Load failures are reported through the play-error event, with "error_init" as
                // the reason when no throwable is given.
                onAdPlayError(adType, placementId, throwable == null ? "error_init" : throwable.getMessage());
            }
        });
    }

    @Override
    public void showAd(int position, PushItem pushItem) {
        super.showAd(position, pushItem);
        playAd(PushType.AD, pushItem);
    }

    @Override
    public void showVideo(int position, PushItem pushItem) {
        super.showVideo(position, pushItem);
        playAd(PushType.Video, pushItem);
    }

    private void playAd(PushType adType, PushItem pushItem) {
        Vungle.playAd(pushItem.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                onAdDisplay(adType, placementId);
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :" + placementId + "," + completed + "," + isCTAClicked);
                onAdClose(adType, placementId);
                // Interstitials count as completed whatever the SDK reports. For Video,
                // completed=false gives close, then skip, then a reload.
                if (completed || adType == PushType.AD) {
                    onAdCompletion(adType, placementId);
                } else {
                    onAdSkip(placementId);
                }
                // The reload uses the PushItem's unit id rather than the callback's placement id,
                // and still passes the pool manager check.
                reloadAd(adType, pushItem.mUnitId);
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                onAdPlayError(adType, placementId, throwable == null ? "null_play" : throwable.getMessage());
            }
        });
    }
}
