package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

/**
 * Process-wide SDK state. gameContext is the game's Activity, set by the first GPSDK.initAPI.
 */
public class Global {

	public static Context gameContext = null;

	/**
	 * -1 means not loaded yet (GPSDK.getAppId).
	 */
	public static int appId = -1;

	/**
	 * -1 means not set yet (GPSDK.initAPI).
	 */
	public static int loginType = -1;

	public static User curAccount = null;

	public static boolean isShowFullPage = false;

	/**
	 * Server time of the last login, in seconds.
	 */
	public static long curTime = 0;

	/**
	 * Registration time of the current account, in seconds.
	 */
	public static long regTime = 0;

	/**
	 * SharedPreferences file holding the install referrer's key/value pairs.
	 */
	public static final String CHANNEL_VALUE_FILE = "channel_value_file";

	/**
	 * Stores one referrer pair. PlayCampaignReceiver may run before the game has started, so
	 * without the game's context the application's context is used.
	 */
	public static void setChannelValue(String key, String value) {
		Context context = gameContext;
		if (context == null) {
			context = AdSDKApi.GetContext();
		}
		if (context == null) {
			context = currentApplication();
		}
		SharedPreferences sp = context.getSharedPreferences(CHANNEL_VALUE_FILE, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
		Logger.d("setChannelValue " + key + "=" + value);
	}

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
}
