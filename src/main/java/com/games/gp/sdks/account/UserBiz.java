/*
 * Manages the locally saved login history and drives login and quick registration. Each record is
 * a User stored as JSON through RecordUtil, under the group "splr_" plus URLConfig.getFlag() and
 * keyed by username. The name of the last user to log in is stored separately under "spv_" plus
 * the same flag. login and fastLogin write these records and set Global.curAccount, and the update
 * methods expect Global.curAccount to be set.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.fcm.FCMTokenManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserBiz {
	private Context mContext;

	//用来存放读取用户登陆历史记录
	private final static String PARAM_UID = "uid";
	private final static String PARAM_USERNAME = "username";
	private final static String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private final static String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private final static String PARAM_PASSWORD = "password";
	private final static String PARAM_JOY_COIN = "joycoin";
	private final static String PARAM_AVATAR = "avatar";
	private final static String PARAM_SYSTEM_AVATAR = "system_avatar";
	private final static String PARAM_NICKNAME = "nickname";
	private final static String PARAM_GENDER = "gender";
	private final static String PARAM_USER_TYPE = "user_type";
	private final static String PARAM_EMAIL = "email";
	private final static String PARAM_TOKEN = "token";
	private final static String PARAM_EXPIRED_TIME = "expired_time";
	private final static String REG_TIME = "regTime";

	private UserNet accountNet;

	/**
	 * Reads the last-login name from its own group, kept apart from the records themselves.
	 * getLoginRecord treats a null or empty name as no record.
	 */
	public String getLastLoginUsername ()
	{
		String key = "spv";

		key += "_" + URLConfig.getFlag();

		String usernameKey = "spllu";

		return RecordUtil.readRecord(mContext, key, usernameKey);
	}

	// 取最后一次登陆记录
	public User getLastLoginRecord() {
		String lastLoginUsername = getLastLoginUsername();
		return getLoginRecord(lastLoginUsername);
	}

	// 取某次登陆记录
	public User getLoginRecord(String username) {
		// Linear search over every decoded record. Returns null for a null or empty name, when no
		// records exist, or when no username matches exactly.
		if (username != null && !username.equals("")) {
			ArrayList<User> lstRecord = getLoginRecords();
			if(lstRecord != null && lstRecord.size()>0){
				for (User user: lstRecord) {
					if(user.username.equals(username)){
						return user;
					}
				}
			}
		}
		return null;
	}

	// 取所有登陆记录
	public ArrayList<User> getLoginRecords() {
		// Decodes each stored entry, skips any that fail to parse, and sorts with User.compareTo.
		// Returns null rather than an empty list when the group is empty. Decoded records never
		// set isOnline or lastLoginTime, so they compare equal on both and end up in nickname
		// order.
		ArrayList<User> lstRecord = new ArrayList<User>();

		String key = "splr";
		key += "_" + URLConfig.getFlag();
		HashMap<String, String> hashMap;

		hashMap = RecordUtil.readAllRecord(mContext, key);
		if(hashMap != null && hashMap.size() > 0) {
			for (Map.Entry<String, String> entry : hashMap.entrySet()) {
				User curRecord = convertToAccount(entry.getValue());
				if(curRecord != null) {
					lstRecord.add(curRecord);
				}
			}
			Collections.sort(lstRecord);
		}else {
			lstRecord = null;
		}
		return lstRecord;
	}

	/**
	 * 清除保存用户登录记录.
	 */
	public void clearAllLoginRecord(){
		// Clears both the record group and the last-login name.
		String key = "splr";
		key += "_" + URLConfig.getFlag();
		RecordUtil.clearRecord(mContext, key);

		String usernameKey = "spllu";
		RecordUtil.removeRecord(mContext, "spv_" + URLConfig.getFlag(), usernameKey);
	}

	/**
	 * 删除某次登陆记录
	 * @param username
	 */
	public void deleteLoginRecord(String username){
		String key = "splr";
		key += "_" + URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, key, username);

		// If the removed user was the last-login name, deleteLastLoginUsername picks a replacement
		// from the remaining records.
		String lastLoginUserName = getLastLoginUsername();
		if(lastLoginUserName != null && lastLoginUserName.equals (username))
		{
			deleteLastLoginUsername ();
		}
	}

	/**
	 * Removes the last-login name and then, if any records remain, points it at the last element
	 * of the sorted list. Because stored records sort by nickname, that is the record with the
	 * greatest nickname, not necessarily the latest login.
	 */
	public void deleteLastLoginUsername()
	{
		String key = "spv";
		key += "_" + URLConfig.getFlag();
		String usernameKey = "spllu";

		RecordUtil.removeRecord(mContext, key, usernameKey);

		ArrayList<User> accountList = getLoginRecords ();
		if (accountList != null && accountList.size () > 0)
		{
			User lastUser = accountList.get (accountList.size() - 1);
			if (lastUser != null)
			{
				saveLastLoginUsername (lastUser.username);
			}
		}

		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}

	private void saveLastLoginUsername(String username)
	{
		String key  = "spv";
		key += "_" + URLConfig.getFlag();
		String usernameKey = "spllu";

		RecordUtil.writeRecord(mContext, key, usernameKey, username);
	}

	// 登陆
	public Protocol<User> login(String username, String password, boolean isAutoLogin, boolean isRememberPwd) {
		// Never returns null: a null reply or an exception becomes an empty Protocol. A head
		// status of -1 deletes the local record for that name.
		Protocol<User> protocol ;
		try
		{
			protocol = accountNet.login(username, password);
			if(protocol == null) {
				Logger.d("login : "+username+" protocol null");
				protocol = new Protocol<User>();
			}else if(protocol.head!=null && protocol.head.status==-1) {
				Logger.d("login : "+username+" not exist");
				deleteLoginRecord(username);
			}
			// The reply body is overwritten with the typed username and password, the caller's
			// flags and Global.regTime. It is then saved as the last-login record and becomes
			// Global.curAccount.
			if(protocol.body != null) {
				protocol.body.password = password;
				protocol.body.isAutoLogin = isAutoLogin;
				protocol.body.isRememberPwd = isRememberPwd;
				protocol.body.regTime = Global.regTime;
				protocol.body.username = username;

				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);

				Global.curAccount = protocol.body;
			}
		}
		catch (Exception ex)
		{
			Logger.printStackTrace (ex);
			protocol = new Protocol<User>();
		}

		try{
			// The test is on Global.curAccount rather than on this reply, so the token upload also
			// runs after a failed login if an earlier login set the account. Upload errors are
			// ignored.
			if(Global.curAccount != null && DataCenter.isFcm(mContext))
			{
				FCMTokenManager.doUploadToken (mContext, "");
			}
		}catch (Exception e){

		}
		return protocol;
	}



	public boolean onFCMTokenRefresh(String token)
	{
		return accountNet.onFCMTokenRefresh (token);
	}

	/**
	 * Missing keys leave the User defaults in place, except avatar, which becomes "". Any parse or
	 * type error returns null, which getLoginRecords skips.
	 */
	private User convertToAccount(String jsonStr) {
		User user = null;

		try {
			JSONObject tmpJson = new JSONObject(jsonStr);

			//从Json Object中检出各数据
			user = new User();

			if(tmpJson.has(PARAM_UID)) {
				user.uid = tmpJson.getInt(PARAM_UID);
			}


			if(tmpJson.has(PARAM_IS_AUTO_LOGIN)) {
				user.isAutoLogin = tmpJson.getBoolean(PARAM_IS_AUTO_LOGIN);
			}

			if(tmpJson.has(PARAM_IS_REMEMBER_PWD)) {
				user.isRememberPwd = tmpJson.getBoolean(PARAM_IS_REMEMBER_PWD);
			}

			if(tmpJson.has(PARAM_JOY_COIN)) {
				user.joyCoin = tmpJson.getLong(PARAM_JOY_COIN);
			}

			if(tmpJson.has(PARAM_AVATAR)) {
				user.avatar = tmpJson.getString(PARAM_AVATAR);
			}else {
				user.avatar = "";
			}

			if(tmpJson.has(PARAM_SYSTEM_AVATAR)) {
				user.systemAvatar = tmpJson.getInt(PARAM_SYSTEM_AVATAR);
			}

			if(tmpJson.has(PARAM_NICKNAME)) {
				user.nickname = tmpJson.getString(PARAM_NICKNAME);
			}

			if(tmpJson.has(PARAM_USERNAME)) {
				user.username = tmpJson.getString(PARAM_USERNAME);
			}

			if(tmpJson.has(PARAM_GENDER)) {
				user.gender = tmpJson.getInt(PARAM_GENDER);
			}

			if(tmpJson.has(PARAM_USER_TYPE)) {
				user.userType = tmpJson.getInt(PARAM_USER_TYPE);
			}

			if(tmpJson.has(PARAM_EMAIL)) {
				user.email = tmpJson.getString(PARAM_EMAIL);
			}

			// isRememberPwd is read above, so a record saved with that flag false never restores a
			// password.
			if(user.isRememberPwd && tmpJson.has(PARAM_PASSWORD)) {
				user.password = tmpJson.getString(PARAM_PASSWORD);
			}

			if(tmpJson.has(REG_TIME)) {
				user.regTime = tmpJson.getLong(REG_TIME);
			}
			return user;

		}catch(Exception ex) {
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(ex);
			try {
				user = null;
			} catch (Exception e) {
			}
		}

		return user;
	}

	/**
	 * Mirrors convertToAccount: empty avatar, nickname and email are left out, the password is
	 * written only when isRememberPwd is true, and an exception yields null.
	 */
	private String convertToAccountJsonStr(User user) {
		String tmpStr = "";
		try {
			JSONObject tmpJson = new JSONObject();

			tmpJson.put(PARAM_UID, user.uid);
			tmpJson.put(PARAM_IS_REMEMBER_PWD, user.isRememberPwd);
			tmpJson.put(PARAM_IS_AUTO_LOGIN, user.isAutoLogin);
			tmpJson.put(PARAM_JOY_COIN, user.joyCoin);

			if(user.avatar != null && !"".equals(user.avatar)) {
				tmpJson.put(PARAM_AVATAR, user.avatar);
			}

			tmpJson.put(PARAM_SYSTEM_AVATAR, user.systemAvatar);

			if(user.nickname != null && !"".equals(user.nickname)) {
				tmpJson.put(PARAM_NICKNAME, user.nickname);
			}

			tmpJson.put(PARAM_USERNAME, user.username);
			tmpJson.put(PARAM_GENDER, user.gender);
			tmpJson.put(PARAM_USER_TYPE, user.userType);

			if(user.email != null && !"".equals(user.email)) {
				tmpJson.put(PARAM_EMAIL, user.email);
			}

			if(user.isRememberPwd) {
				tmpJson.put(PARAM_PASSWORD, user.password);
			}

			tmpJson.put(REG_TIME, user.regTime);

			tmpStr = tmpJson.toString();

		}catch(Exception ex) {
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(ex);
			tmpStr = null;
		}

		return tmpStr;
	}

	//保存登陆记录
	public void saveLoginRecord(User user) {
		// Entries are keyed by username, so saving an existing name replaces its record. A null
		// user is ignored.
		if (user != null) {
			String key = "splr";
			key += "_" + URLConfig.getFlag();
			RecordUtil.writeRecord(mContext, key, user.username, convertToAccountJsonStr(user));
			saveLastLoginUsername (user.username);
		}
	}

	//快速注册并登陆
	public Protocol<User> fastLogin() {
		//快速注册之前，先读取最后一次登陆记录，并且使用此次登录进行登陆
		Protocol<User> tmpActCon;
		// With no saved last-login record it quick-registers; otherwise it logs in with the saved
		// name, password and flags. A failure is reported to NetChecker only while Sysgetter
		// reports a network. The UserAPI result is returned unchanged and may be null.
		Protocol<User> tmpCon = new Protocol<User>();

		tmpCon.body = UserAPI.getLastLoginRecord(mContext);

		if(tmpCon.body == null) {	
			Logger.d("fastLogin : reg");
			tmpActCon = UserAPI.quickReg(mContext);
			if(tmpActCon!=null && tmpActCon.body!=null) {
				NetChecker.SendRegResult(true);
			}else if(Sysgetter.isNetWorking()){
				NetChecker.SendRegResult(false);
			}
			return tmpActCon;
		}else {	
			// Restores the saved registration time into Global.regTime before the login call.
			// UserBiz.login stamps that value onto the body it saves, and UrlUtils.formatUrl sends
			// it as regTime.
			Global.regTime = tmpCon.body.regTime;
			Logger.d("fastLogin : login use local uname : "+tmpCon.body.username);
			tmpActCon = UserAPI.login(mContext, tmpCon.body.username, tmpCon.body.password,
					tmpCon.body.isAutoLogin, tmpCon.body.isRememberPwd);
			if(tmpActCon!=null && tmpActCon.body!=null) {
				NetChecker.SendLoginResult(true);
			}else if(Sysgetter.isNetWorking()){
				NetChecker.SendLoginResult(false);
			}
			return tmpActCon;
		}

	}

	public String updateUser(String nickname, String phone, String token) {
		return accountNet.updateUser(nickname, phone, token);
	}

	public UserBiz(Context context) {
		this.mContext = context;
		this.accountNet = new UserNet();
	}

	private static UserBiz Instance = null;
	public static UserBiz getInstance(Context context) {
		if(Instance==null || Instance.mContext==null) {
			Instance = new UserBiz(context);
		}
		return Instance;
	}



	// 在用户修改用户名或密码的时候，把相应的登录记录改掉
	private void changeLoginRecord(String oldUsername, String newUsername, String newPassword) {
		User user = getLoginRecord(oldUsername);
		// Without a stored record there is nothing to change.
		if(user == null) {
			return;
		}
		if(newUsername != null) {
			user.username = newUsername;
		}else {
			newUsername = oldUsername;
		}

		if(newPassword!=null) {
			user.password = newPassword;
		}

		// Order matters: the last-login name is first pointed at some remaining record, then the
		// old entry is removed, and the new name is written last so it wins. For old "a", new "b"
		// and a null password, the record moves to "b" with its old password, and "b" becomes the
		// last-login name.
		deleteLastLoginUsername ();
		deleteLoginRecord(oldUsername);
		saveLastLoginUsername (newUsername);
		saveLoginRecord(user);
	}

	/**
	 * Same sequence as above, using a User the caller has already edited. A null account changes
	 * nothing.
	 */
	private void changeLoginRecord(String oldUserName,User account) {
		if(account!=null) {
			deleteLastLoginUsername ();
			deleteLoginRecord(oldUserName);		
			saveLastLoginUsername (account.username);
			saveLoginRecord(account);
		}
	}
	// 修改密码
	public void updatePassword(String newPassword, String oldUsername) {
		// Global.curAccount must be set, because it is dereferenced after any stored record is
		// rewritten.
		changeLoginRecord(oldUsername, null, newPassword);
		Global.curAccount.password = newPassword;

	}
	// 修改用户名
	public void updateUsername(String newUsername, String oldUsername) {
		changeLoginRecord(oldUsername, newUsername, null);
		Global.curAccount.username = newUsername;
	}

	// 修改昵称（昵称）
	public void updateNickname(String newNickname, String oldUsername, String oldPassword) {
		User user = getLoginRecord(oldUsername);
		// 有保存的密码时，要先判断密码是否正确
		if(user != null && user.password != null && !user.password.equals(oldPassword)) {
			return;
		}
		if(user != null) {
			user.nickname = newNickname;
		}
		changeLoginRecord(oldUsername,user);
		Global.curAccount.nickname = newNickname;
	}
}
