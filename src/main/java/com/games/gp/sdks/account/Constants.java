package com.games.gp.sdks.account;

/**
 * SDK settings and values the server hands out at start.
 */
public class Constants {

	/**
	 * getLogInit's reply built from the all-param data; "" until it arrives.
	 */
	public static String logInitJson = "";

	/**
	 * Log ids from the all-param data; null until a non-empty list arrives.
	 */
	public static int[] arrLogInit = null;

	/**
	 * Version of the page parameters sent to the SDK's web pages.
	 */
	public static int api = 1;

	/**
	 * Framed layout for the next NewBrowserDialog; its dismiss sets it back to true.
	 */
	public static boolean isNeedFrame = true;

	/**
	 * Folder of the SDK's web pages, relative to Sysgetter.getPath, with a trailing slash.
	 */
	public static String getWebPagePath() {
		return "webpage/";
	}
}
