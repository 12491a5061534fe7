/*
 * Calls the game server. Each method builds a small JSON body where it needs one and posts it
 * through HttpClientUtil.postString, passing a second argument of "", "data" or "param".
 * sendFCMMessage and delPush first check DataCenter.isFcm and return "" without any request when
 * it is false. PlaneBiz holds a lazily created instance and forwards its calls here.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.Date;

import org.json.JSONObject;

/**
 * Each method posts to a fixed endpoint and returns the response text, and exceptions are logged
 * rather than thrown. On failure, addRechargeLog, sendFCMMessage, delPush, getCDKey, getLogInit and getPacksList
 * return "". getMailList and uploadRankScore return null, and the other three keep their initial
 * null.
 */
public class PlanNet extends BaseNet {

    /**
     * 增加充值记录
     *
     * @param token
     * @param score
     * @return
     */
    public String addRechargeLog(String token, String score) {
        String result = "";
        try {
            JSONObject content = new JSONObject();
            // The score is sent as the string the caller passed.
            content.put("token", token);
            content.put("score", score);

            result = HttpClientUtil.postString("https://api.example/bigbear/addRechargeLog", "", content);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            result = "";
        }
        return result;
    }

    public String sendFCMMessage(String title, String message, Date date) {
        String result = "";
        // As in delPush: without FCM nothing is sent. The time is in seconds.
        if (!DataCenter.isFcm(AdSDKApi.GetContext())) {
            return result;
        }
        try {
            JSONObject content = new JSONObject();
            content.put("title", title);
            content.put("content", message);
            // getTime() is in milliseconds, and integer division truncates. For example 5,500 ms
            // is sent as "5".
            content.put("time", date.getTime() / 1000 + "");
            // The endpoint comes from the URLConfig constant, unlike the literal endpoints used
            // elsewhere in this class.
            result = HttpClientUtil.postString(URLConfig.URL_FCM_PUSH, "", content);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public String getMailList(String token) {
        String result = null;
        try {

            JSONObject content = new JSONObject();
            content.put("token", token);
            result = HttpClientUtil.postString("https://api.example/game/getMailList", "", content);

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    public String delPush(String id) {
        String result = "";
        if (!DataCenter.isFcm(AdSDKApi.GetContext())) {
            return result;
        }
        try {
            JSONObject content = new JSONObject();
            // The single id string is sent as given under the plural "ids" key.
            content.put("ids", id);

            result = HttpClientUtil.postString("https://api.example/push/rmFcm", "", content);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public String getDynamicChargeConfig() {
        String result = null;
        try {
            // No JSON body is passed; only the "data" argument goes with the request.
            result = HttpClientUtil.postString("https://api.example/Api/getDynamicChargeConfig", "data", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String uploadUserRankData() {
        String result = null;
        try {
            result = HttpClientUtil.postString("https://api.example/ranks/uploadUserInfo", "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取cdkey
     *
     * @param token
     * @param cdKey
     * @return
     */
    public String getCDKey(String token, String cdKey) {
        String result = "";
        try {
            JSONObject content = new JSONObject();
            content.put("token", token);
            content.put("cdkey", cdKey);

            result = HttpClientUtil.postString("https://api.example/bigbear/getCDKey", "", content);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            result = "";
        }
        return result;
    }

    /**
     * 获取日志配置文件
     *
     * @return
     */
    public String getLogInit() {
        String result = "";
        try {
            result = HttpClientUtil.postString("https://api.example/bigbear/getLogInit", "data", null);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            result = "";
        }
        return result;
    }

    /**
     * 上传排行榜数据
     *
     * @param score
     * @return
     */
    public String uploadRankScore(int score) {
        String result = null;
        try {
            JSONObject content = new JSONObject();
            // The int is sent as its decimal string, so 42 becomes "42".
            content.put("score", "" + score);

            result = HttpClientUtil.postString("https://api.example/ranks/setRanks", "", content);

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 获取排行榜
     */
    public String getRanksData() {
        String result = null;
        try {
            result = HttpClientUtil.postString("https://api.example/ranks/getRanks", "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取充值包配置
     *
     * @return
     */
    public String getPacksList() {
        String result = "";
        try {
            // No body is passed; only "param" goes with the request.
            result = HttpClientUtil.postString("https://api.example/bigbear/getPacksList", "param", null);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            result = "";
        }
        return result;
    }

}
