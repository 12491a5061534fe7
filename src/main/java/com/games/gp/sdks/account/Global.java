package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.HashMap;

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
	 * The install referrer's key/value pairs (PlayCampaignReceiver).
	 */
	public static final HashMap<String, String> channelValues = new HashMap<String, String>();

	public static void setChannelValue(String key, String value) {
		channelValues.put(key, value);
		Logger.d("setChannelValue " + key + "=" + value);
	}
}
