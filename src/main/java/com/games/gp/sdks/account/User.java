/*
 * Holds one account's profile and local login settings, and defines the order in which accounts
 * are listed.
 */
package com.games.gp.sdks.account;

import android.util.SparseArray;

import java.util.ArrayList;

public class User implements Comparable<User> {
	public SparseArray<String> playedAppNams; 
	public static final int TYPE_GUEST   = 0;
	public static final int TYPE_OTHER   = 1;
	
	public static final String UPDATE_PARAM_USERNAME 	= "username";
	public static final String UPDATE_PARAM_NICKNAME 	= "nickname";
	public static final String UPDATE_PARAM_PROVINCE    = "city";
	public static final String UPDATE_PARAM_AVATAR 		= "avatar";
	
	public int uid;
	public long joyCoin;
	public String avatar;
	public int systemAvatar = 0;
	public String nickname;
	public int gender = -1;
	public String username;
	public String password;
	public int userType;
	public long regTime;
	public int score;
	public long lastLoginTime;
	public String email;
	public int province;
	public boolean isUpdateUsername = false;
	
	public String appName;
	public ArrayList<String> hasSelectInfos;
	
	public boolean isOnline;  // 是否已经登陆使用  
	public boolean isGameboxOnline;
	/**
	 * Both flags default to true and stay true when a stored record's JSON lacks them.
	 */
	public boolean isRememberPwd = true;
	public boolean isAutoLogin = true;
	public long loginTime;
	public int type;
	public String signature;

	/**
	 * Online accounts come first, then the more recent lastLoginTime, then nickname order with
	 * null treated as "". Two offline accounts with equal times and nicknames "b" and "a" sort as
	 * "a", "b".
	 */
	@Override
	public int compareTo(User another) {
		// 已在线的账号在前,未登录过的在后,按上次登陆时间排序

		if (isOnline && !another.isOnline) {
			return -1;
		} else if (!isOnline && another.isOnline) {
			return 1;
		} else if (lastLoginTime > another.lastLoginTime) {
			return -1;
		} else if (lastLoginTime < another.lastLoginTime) {
			return 1;
		} else {
			return (nickname == null ? "" : nickname).compareTo(another.nickname == null ? "" : another.nickname);
		}
	}
}
