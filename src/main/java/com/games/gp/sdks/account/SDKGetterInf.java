package com.games.gp.sdks.account;

/**
 * The game's data the SDK asks for (GPSDK.initAPI with a Unity object name).
 */
public interface SDKGetterInf {

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	String getUserData();
}
