package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Store data utility class for storing data
 */
public class DataCenter {

    /**
     * the mark in video play state
     */
    private static boolean isVideoPlaying = false;
    /**
     * the mark for ad played
     */
    private static boolean isAdPlaying = false;
    /**
     * Preferences info
     */
    private static SharedPreferences adSpf = null;
    /**
     * config info
     */
    private static HashMap<String, String> cache = new HashMap<String, String>();

    /**
     * Define the store key
     */
    private static final String SDK_GAME_FIRST_GAME_KEY = "__sdk_first_enter_game_time__";
    /**
     * store launchs
     */
    private static final String SDK_GAME_TIMES_KEY = "__sdk_game_times__key__";

    /**
     * get int ad data from Preferences
     *
     * @param key     key
     * @param deValue default value
     */
    public static int GetIntFromSp(String key, int deValue) {
        // Any exception, including a missing context or a stored value of another type, yields the
        // default.
        try {
            getAdSpf();
            if (adSpf != null) {
                deValue = adSpf.getInt(key, deValue);
            }
        } catch (Exception e) {
        }
        return deValue;
    }

    /**
     * get String data from config
     *
     * @param key     key
     * @param deValue default value
     * @return String value for the key
     */
    public static String GetStringFromConfig(String key, String deValue) {
        String result = deValue;
        try {
            // The config is loaded once. An empty cache counts as not loaded, so a failed or empty
            // load is retried on every call.
            loadCha();
            if (cache.containsKey(key)) {
                result = cache.get(key);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // On failure this returns before the key is logged.
            return result;
        }
        try {
            Logger.d(key + " >>>> " + result);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    /**
     * get String data from Preferences
     *
     * @param key     key
     * @param deValue default
     * @return value from key
     */
    public static String GetStringFromSp(String key, String deValue) {
        String result = deValue;
        // This method has no try, so exceptions from getAdSpf reach the caller. getFirstEnterTime
        // only catches ParseException.
        getAdSpf();
        if (adSpf != null)
            result = adSpf.getString(key, deValue);
        return result;
    }

    /**
     * init Preferences
     *
     * @param context context
     */
    public static void InitSp(Context context) {
        // Only the first call takes effect. Later contexts are ignored once the preferences are
        // open.
        if (adSpf == null) {
            adSpf = context.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
        }
    }

    /**
     * set int value to Preferences
     *
     * @param key   key
     * @param value value
     */
    public static void SetIntToSp(String key, int value) {
        try {
            getAdSpf();
            if (adSpf != null) {
                SharedPreferences.Editor edit = adSpf.edit();
                edit.putInt(key, value);
                // commit writes synchronously, so the value is on disk when this returns.
                edit.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * set String value to Preferences
     *
     * @param key   key
     * @param value value
     */
    public static void SetStringToSp(String key, String value) {
        try {
            getAdSpf();
            if (adSpf != null) {
                SharedPreferences.Editor edit = adSpf.edit();
                edit.putString(key, value);
                edit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addGameTimes() {
        // With no stored count the counter starts at 0, so the first call stores 1.
        int oldTimes = DataCenter.GetIntFromSp(SDK_GAME_TIMES_KEY, 0);
        int newTimes = oldTimes + 1;
        DataCenter.SetIntToSp(SDK_GAME_TIMES_KEY, newTimes);
    }

    /**
     * init Preferences
     *
     * @return Preferences
     */
    private static SharedPreferences getAdSpf() {
        if (adSpf == null) {
            adSpf = AdSDKApi.GetContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
        }
        return adSpf;
    }

    /**
     * The time of the first launching game
     */
    public static Date getFirstEnterTime() {
        // This pattern must match the one in setFirstEnter, or parsing fails and the current time
        // is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = null;
        try {
            // If nothing is stored, the default is "now" formatted and parsed back, so the result
            // is the current time truncated to whole seconds.
            result = format.parse(GetStringFromSp(SDK_GAME_FIRST_GAME_KEY, format.format(new Date())));
        } catch (ParseException e) {
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

    /**
     * the mark that currently play ad or not
     */
    public static boolean getIsADPlaying() {
        return isAdPlaying;
    }

    /**
     * the mark that currently play video ad or not
     */
    public static boolean getIsVideoPlaying() {
        return isVideoPlaying;
    }

    public static boolean hasGPPay() {
        String roll = DataCenter.GetStringFromConfig("googlePayId", "");
        return !TextUtils.isEmpty(roll);
    }

    public static boolean hasMiPay() {
        // judge whether Xiaomi pay is supported.
        try {
            // Only the presence of this class is checked. If it is absent, the config keys are
            // never read.
            Class pay = Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
        } catch (Exception e) {
            return false;
        }

        String miAppId = DataCenter.GetStringFromConfig("miPayAppId", "");
        String miAppKey = DataCenter.GetStringFromConfig("miAppKey", "");

        return !(TextUtils.isEmpty(miAppId) || TextUtils.isEmpty(miAppKey));
    }

    /**
     * to judge fcm
     */
    public static boolean isFcm(Context context) {
        boolean result = false;
        try {
            String value = Utils.getString(context, "project_id", "");
            // Returns true only for a non-empty "project_id". Errors as well as exceptions yield
            // false.
            if (!"".equals(value)) {
                result = true;
            }
        } catch (Exception e) {
            Logger.e("isFcm>> Excep");
        } catch (Error e) {
            Logger.e("isFcm>> Error");
        }
        return result;
    }

    public static boolean isFirstGame() {
        int times = DataCenter.GetIntFromSp(SDK_GAME_TIMES_KEY, 0);
        //小于等于一次，就是第一次
        if (times <= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * load config
     */
    public static void loadCha() {
        if (cache.size() > 0) {
            return;
        }
        try {
            Properties properties = new Properties();
            InputStream is = AdSDKApi.GetContext().getAssets().open("cha.chg");
            // The first five characters of the asset are dropped before the rest goes to
            // readEncrypt, and the result is read as properties.
            String tempInfo = FileUtil.read(is).substring(5);
            tempInfo = FileUtil.readEncrypt(tempInfo, 0xffFeffFf);
            InputStream input = new ByteArrayInputStream(
                    tempInfo.getBytes("UTF-8"));
            properties.load(input);
            input.close();
            Enumeration<?> paramEnum = properties.propertyNames();
            if (paramEnum != null && paramEnum.hasMoreElements()) {
                while (paramEnum.hasMoreElements()) {
                    try {
                        String key = String.valueOf(paramEnum.nextElement());
                        String value = properties.getProperty(key, "");
                        // Keys and values are trimmed. An entry that throws is skipped without
                        // stopping the others.
                        cache.put(key.trim(), value.trim());
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the cache stays empty, so the next lookup tries again.
            e.printStackTrace();
        }
    }

    public static String loadDefaultAdConfig() {
        String data = "";
        InputStream is = null;
        try {
            is = AdSDKApi.GetContext().getAssets().open("adDefaultConfig");
            // This asset is framed the same way as cha.chg. Any failure returns "", and the stream
            // is closed in finally either way.
            String tempInfo = FileUtil.read(is).substring(5);
            data = FileUtil.readEncrypt(tempInfo, 0xffFeffFf);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Note that the first time the game was entered
     */
    public static void setFirstEnter() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DataCenter.SetStringToSp(SDK_GAME_FIRST_GAME_KEY,
                format.format(new Date()));
    }

    /**
     * set the mark of ad play or not
     *
     * @param playing state
     */
    public static void setIsADPlaying(boolean playing) {
        isAdPlaying = playing;
    }

    /**
     * set the mark of video play or not
     *
     * @param isPlaying state
     */
    public static void setIsVideoPlaying(boolean isPlaying) {
        isVideoPlaying = isPlaying;
    }

}
