/*
 * Callbacks the game supplies. SDKCallbacks forwards CD-key and pack-list results to onGotCDKey
 * and onGotPackListData, and drops them while no implementation is set.
 */
package com.games.gp.sdks.account;

/**
 * What the game implements to hear from the SDK (GPSDK.initAPI).
 */
public interface SDKCallbackInf {

	void UseUIMode(int paramInt);

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	void commonMethod(String method, String param);

	String getUserData();

	void giveUserReward(String paramString);

	void jumpPage(String paramString);

	void onGotCDKey(String result);

	void onGotPackListData(String packList);

	void onMailCountChanged(int mailCount);

	void reduceUserItems(String paramString);
}
