package com.games.gp.sdks.account;

/**
 * Hands the SDK's results to the game's callbacks. Without callbacks set, results are dropped.
 */
public class SDKCallbacks {

	public static SDKCallbackInf mInf = null;

	public static MailCloseListener mMailListener = null;

	public static void onGotCDKey(String result) {
		if (mInf != null) {
			mInf.onGotCDKey(result);
		}
	}

	public static void onGotPackListData(String result) {
		if (mInf != null) {
			mInf.onGotPackListData(result);
		}
	}
}
