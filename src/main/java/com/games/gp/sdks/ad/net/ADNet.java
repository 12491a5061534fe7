/*
 * Builds small JSON requests for the ad service and posts them through HttpClientUtil, returning
 * the raw response text. Every request carries the shared adVersion value. Orientation-dependent
 * requests encode the screen as "1" for horizontal and "2" otherwise. Each method catches any
 * exception and falls back to an empty string, so callers should treat "" as no data. One method
 * reads the server ad config from AdsConfig instead of the network.
 */
package com.games.gp.sdks.ad.net;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.libchina.projectsdk.ads.AdsConfig;

import org.json.JSONObject;

public class ADNet {

    /**
     * The single instance is created eagerly when the class loads, so getInstance simply returns
     * it; the private constructor blocks other instances.
     */
    private static ADNet _instance = new ADNet();
    private ADNet(){}

    public static ADNet getInstance(){
        if (_instance == null){
            _instance = new ADNet();
        }
        return _instance;
    }

    /**
     * Sent as "adversion" in every request below, so changing it changes what all endpoints
     * receive.
     */
    private String adVersion = "10";

    /**
     * Exit advertisement data
     *
     * @return server response result
     */
    public String GetExitData() {
        String response = "";
        try {
            JSONObject json = new JSONObject();
            json.put("adversion", this.adVersion);
            // Orientation here comes from the global GPSDK.staIshorizontal flag, unlike the two
            // fetches below, which take it as a parameter.
            json.put("screen", GPSDK.staIshorizontal ? "1" : "2");
            response = HttpClientUtil.postString("https://aaa.aaa.aaaapporder/gmgADIssue3", "data", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Get promotion data
     *
     * @return Promotion data
     */
    public String GetGMGInfo(boolean isHorizontal) {
        String response = "";
        try {
            JSONObject json = new JSONObject();
            json.put("adversion", this.adVersion);
            json.put("screen", isHorizontal ? "1" : "2");
            response = HttpClientUtil.postString("https://aaa.aaa.aaaapporder/getGmginfo", "data", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Get GMG ad data
     *
     * @return GMG ad data
     */
    public String LoadGMGAd(boolean isHorizontal) {
        String response = "";
        try {
            JSONObject json = new JSONObject();
            json.put("adversion", this.adVersion);
            json.put("screen", isHorizontal ? "1" : "2");
            response = HttpClientUtil.postString("https://aaa.aaa.aaaapporder/gmgadissue", "data", json);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * Returns AdsConfig.getValue() unchanged, or "" if it throws; no request is made.
     */
    public String LoadServerAdConfig(){
        String json = "";
        try {
            json = AdsConfig.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * send ad result log
     *
     * @param action ad log tag
     * @param adType ad data type
     * @param index ad position
     * @param firstUrl ad URL address
     */
    public String SendAdResult(String action, PushType adType, int index, String firstUrl) {
        String response = "";
        // When logging is switched off, returns "" at once without building or sending anything.
        if (!AdSDKApi.isSendLog) {
            return response;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("adversion", this.adVersion);
            json.put("token", GPSDK.getToken());
            json.put("type", action);
            // The enum's value and the index are sent as strings; a null adType throws here and
            // ends in the catch, returning "".
            json.put("ad_type", adType.value + "");
            json.put("result", firstUrl);
            json.put("site", index + "");
            // Unlike the fetch methods, this payload is posted under an empty parameter name.
            response = HttpClientUtil.postString("https://aaa.aaa.aaaapporder/addIosLog", "", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
