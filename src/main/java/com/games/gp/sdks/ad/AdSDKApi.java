package com.games.gp.sdks.ad;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushSelectResult;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad SDK's entry points for the game.
 */
public class AdSDKApi {
    /**
     * Ad logs (ADNet.SendAdResult) are sent while this is on.
     */
    public static boolean isSendLog = true;

    private static final String GDPR_STATUS_KEY = "__gdpr_status__";
    private static final String GDPR_ASKED_KEY = "__gdpr_asked__";

    private static Activity mActivity = null;
    /**
     * The app wall's games from ADNet.GetGMGInfo: "data" entries {"name", "linkUrl", ...}.
     */
    private static JSONArray mAppWallGames = null;

    /**
     * The Activity handed to initAd; before that, the game's Activity that initAPI keeps.
     */
    public static Activity GetContext() {
        return mActivity != null ? mActivity : (Activity) Global.gameContext;
    }

    /**
     * Keeps the game's Activity, opens the ad preferences, counts the launch, then loads the ad
     * config and the app wall off the main thread.
     */
    public static void initAd(Activity activity) {
        mActivity = activity;
        DataCenter.InitSp(activity);
        DataCenter.addGameTimes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
                loadAppWall();
            }
        }).start();
    }

    //GDPR******************************************************************************************
    public static boolean getGDPRStatus() {
        return DataCenter.GetIntFromSp(GDPR_STATUS_KEY, 0) == 1;
    }

    public static void setGDPRStatus(boolean status) {
        DataCenter.SetIntToSp(GDPR_STATUS_KEY, status ? 1 : 0);
    }

    /**
     * True once the user has answered the consent dialog.
     */
    public static boolean getIsAlreadyGDPR() {
        return DataCenter.GetIntFromSp(GDPR_ASKED_KEY, 0) == 1;
    }

    public static void setIsAlreadyGDPR() {
        DataCenter.SetIntToSp(GDPR_ASKED_KEY, 1);
    }

    //展示******************************************************************************************

    /**
     * Shows the ad configured for the game position. A video position with no video ready shows an
     * interstitial instead when the conversion cooldowns allow it. With nothing to show the callback
     * gets OnLimit when the day's plays are used up (position cap or every unit), else OnFail; an
     * unknown position gets OnFail.
     */
    public static void Show(int position, PushAdConfig.Callback callback) {
        ADAdvanceConfig config = PushPoolManager.findAdvanceConfig(position);
        Logger.d("Show [" + position + "] " + config.adType);
        if (config == ADAdvanceConfig.NOT_FOUND) {
            Logger.e("Show [" + position + "] 没有配置该广告位");
            AdLogManager.sendNotAdLog("no_ad", position, PushType.Null.name);
            if (callback != null) {
                callback.OnFail(PushType.Null.value);
            }
            return;
        }
        if (config.dayMax >= 0 && PushController.getAdPlayedTimesToDayAtPosition(position) >= config.dayMax) {
            Logger.e("Show [" + position + "] 今日次数已用尽");
            answerNoAd(position, config.adType, true, callback);
            return;
        }
        PushSelectResult result = PushPoolManager.findNextPushItem(config.adType, ChannelType.Null);
        if (result.mPushItem == null && config.adType == PushType.Video
                && PushController.canAutoConvertVideoToAD() && PushController.getNextRevert2AdTimeRemain() <= 0) {
            PushSelectResult adResult = PushPoolManager.findNextPushItem(PushType.AD, ChannelType.Null);
            if (adResult.mPushItem != null) {
                Logger.d("Show [" + position + "] 视频未准备好，转为插屏");
                PushController.setLastVideoAutoConvertToADTime();
                PushController.setLastVideoToAdTime();
                result = adResult;
            }
        }
        if (result.mPushItem == null) {
            answerNoAd(position, config.adType, result.isLimit, callback);
            return;
        }
        PushItem item = result.mPushItem;
        PushAdConfig adConfig = new PushAdConfig();
        adConfig.realAdType = item.mUnitType;
        adConfig.position = position;
        adConfig.callback = callback;
        adConfig.mItem = item;
        switch (item.mUnitType) {
            case AD:
                AdController.getInstance().showAd(adConfig);
                break;
            case Video:
                AdController.getInstance().showVideo(adConfig);
                break;
            case Banner:
                AdController.getInstance().showBanner(adConfig);
                break;
            case Native:
                AdController.getInstance().showNative(adConfig);
                break;
            default:
                answerNoAd(position, config.adType, false, callback);
                break;
        }
    }

    private static void answerNoAd(int position, PushType type, boolean isLimit, PushAdConfig.Callback callback) {
        AdLogManager.sendNotAdLog("no_ad", position, type.name);
        if (callback == null) {
            return;
        }
        if (isLimit) {
            callback.OnLimit(type.value);
        } else {
            callback.OnFail(type.value);
        }
    }

    //应用墙****************************************************************************************
    private static void loadAppWall() {
        try {
            JSONObject json = new JSONObject(ADNet.getInstance().GetGMGInfo(GPSDK.staIshorizontal));
            if (json.optInt("status", 0) == 1) {
                mAppWallGames = json.optJSONArray("data");
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static boolean canAppWallShow() {
        return mAppWallGames != null && mAppWallGames.length() > 0;
    }

    /**
     * A list of the games; a click opens the game's link.
     */
    public static void showAppWall() {
        if (!canAppWallShow()) {
            return;
        }
        final Activity activity = GetContext();
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("More games");
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mAppWallGames.length(); i++) {
            final JSONObject game = mAppWallGames.optJSONObject(i);
            if (game == null) {
                continue;
            }
            TextView item = new TextView(activity);
            item.setText(game.optString("name"));
            item.setTextSize(18);
            item.setPadding(30, 24, 30, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.startIntent(activity, Uri.parse(game.optString("linkUrl")), null);
                    dialog.dismiss();
                }
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        dialog.setContentView(scroll);
        dialog.show();
    }
}
