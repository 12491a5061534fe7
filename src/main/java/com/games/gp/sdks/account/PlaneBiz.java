/*
 * A process-wide singleton that forwards each server call to one lazily created PlanNet. It also
 * classifies the current launch by comparing the app id, version code and channel id stored from
 * the last recorded launch with the current values. The current values are stored again unless the
 * launch is a normal one.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.Date;

public class PlaneBiz {

    private static PlaneBiz _instance;
    /**
     * Created on first use by getNet; because it is public, a replacement assigned here is used by
     * every forwarder.
     */
    public PlanNet mPlaneNet = null;

    /**
     * The four values getLoginType can return.
     */
    private static final int NORMAL_LOGIN_TYPE = 0;/* 正常登陆 */
    private static final int SAME_CHANNELID_UPDATE_TYPE = 1;/* 相同渠道更新 */
    private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;/* 不同渠道更新 */
    private static final int FIRST_LOGIN_TYPE = 3;/* 第一次登陆 */


    private PlaneBiz() {
    }

    public static PlaneBiz getInstance() {
        if (_instance == null) {
            _instance = new PlaneBiz();
        }
        return _instance;
    }

    private PlanNet getNet() {
        if (mPlaneNet == null) {
            mPlaneNet = new PlanNet();
        }
        return mPlaneNet;
    }

    /**
     * 增加充值记录
     * @param token
     * @param score
     * @return
     */
    public String addRechargeLog(String token, String score) {
        // Like every forwarder below, this returns PlanNet's result unchanged, including its "" or
        // null on failure.
        return getNet().addRechargeLog(token,score);
    }

    public String sendFCMMessage(String title, String message, Date date) {
        return getNet().sendFCMMessage(title, message, date);
    }

    public String getMailList(String token) {
        return getNet().getMailList(token);
    }

    public String delPush(String id) {
        return getNet().delPush(id);
    }

    public String getDynamicChargeConfig() {
        return getNet().getDynamicChargeConfig();
    }

    public String uploadUserRankData() {
        return getNet().uploadUserRankData();
    }

    /**
     * 获取cdkey
     *
     * @param token
     * @param cdKey
     * @return
     */
    public String getCDKey(String token, String cdKey) {
        return getNet().getCDKey(token, cdKey);
    }

    /**
     * 获取日志配置文件
     *
     * @return
     */
    public String getLogInit() {
        return getNet().getLogInit();
    }


    /**
     * 上传排行榜数据
     *
     * @param score
     * @return
     */
    public String uploadRankScore(int score) {
        return getNet().uploadRankScore(score);
    }

    /**
     * 获取排行榜
     */
    public String getRanksData() {
        return getNet().getRanksData();
    }

    /**
     * 获取充值包配置
     *
     * @return
     */
    public String getPacksList() {
        return getNet().getPacksList();
    }


    /**
     * 写SharedPreferences
     *
     */
    private void writeSharedPreferences(SharedPreferences mSharedPreferences, int appid, int versionCode, String channelId) {
        // commit writes synchronously, and its success result is ignored.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("login_appid_key", appid);
        edit.putInt("login_versioncode_key", versionCode);
        edit.putString("login_channelid_key", channelId);
        edit.commit();
    }

    /**
     * 登录并取得登录类型
     * 0：正常登录 1：相同渠道更新 2：不同渠道更新 3：第一次登录
     */
    public int getLoginType() {
        // Stays FIRST_LOGIN_TYPE when any stored value is still at its default (0, "" or 0) or the
        // stored app id differs from the current one.
        int type = FIRST_LOGIN_TYPE;
        SharedPreferences mSharedPreferences;
        int versionCode;
        String channelID;
        try {
            Context context = AdSDKApi.GetContext();

            mSharedPreferences = context.getSharedPreferences("login_type_file", Context.MODE_PRIVATE);
            int lastAppId = mSharedPreferences.getInt("login_appid_key", 0);
            int lastVersionCode = mSharedPreferences.getInt("login_versioncode_key", 0);
            String lastChannelID = mSharedPreferences.getString("login_channelid_key", "");

            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
            channelID = Utils.getChannelId(context);

            // 非第一次登陆且是同一款游戏
            if (lastAppId != 0 && !"".equals(lastChannelID) && lastVersionCode != 0
                    && lastAppId == GPSDK.getAppId()) {
                if (channelID.equals(lastChannelID)) {
                    if (versionCode == lastVersionCode) {
                        type = NORMAL_LOGIN_TYPE;
                    } else {
                        type = SAME_CHANNELID_UPDATE_TYPE;
                    }
                } else {
                    type = DIFFERENT_CHANNELID_UPDATE_TYPE;
                }
            }

            // A normal launch returns here without writing, since the stored values already match.
            if (type == NORMAL_LOGIN_TYPE) {
                return type;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NORMAL_LOGIN_TYPE;
        }

        try {
            // A failed write is only logged; the computed type is still returned.
            writeSharedPreferences(mSharedPreferences, GPSDK.getAppId(), versionCode, channelID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

}
