package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

/**
 * Account entry points used by UserBiz.fastLogin.
 */
public class UserAPI {

	public static User getLastLoginRecord(Context c) {
		return new UserBiz(c).getLastLoginRecord();
	}

	/**
	 * Registers a new guest account. On success it becomes the current account and the saved
	 * login record (with the password the server issued), so the next start logs in with it.
	 */
	public static Protocol<User> quickReg(Context c) {
		Protocol<User> protocol = new UserNet().quickReg();
		if (protocol != null && protocol.body != null) {
			Logger.d("quickReg : " + protocol.body.username);
			new UserBiz(c).saveLoginRecord(protocol.body);
			Global.curAccount = protocol.body;
		}
		return protocol;
	}

	public static Protocol<User> login(Context c, String username, String password,
			boolean isAutoLogin, boolean isRememberPwd) {
		return new UserBiz(c).login(username, password, isAutoLogin, isRememberPwd);
	}
}
