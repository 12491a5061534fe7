/*
 * Builds account requests (password login, quick registration, profile update and push-token
 * upload) as JSON posted through HttpClientUtil.postString. Login and quick registration pass the
 * reply to postAccount, which reads the head via parseProtocolHead and parses the body into a User
 * only when the status is positive. Login also updates login counters in per-package
 * SharedPreferences. Parsing a reply also copies the registration and login times into Global.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNet extends BaseNet {

	private static final String PARAM_ID = "id";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_JOY_COIN = "coin";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar"; //系统头像
	private static final String PARAM_GENDER = "gender";               //性别
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_HAS_SELECT_INFOS = "ziliao";
	private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_PROVINCE = "city";
	private static final String LOGIN_TIME = "time";
	private static final String REG_TIME = "regTime";
	private static final String PARAM_UID = "uid";

	private static final String PARAM_CHANNEL = "channel";
	private static final String LOGIN_TYPE = "loginType";

	/**
	 * postAccount returns this field when a reply cannot be read. It stays null until quickReg
	 * replaces it with an empty Protocol after an exception escapes.
	 */
	private Protocol<User> protocol = null;

	/**
	 * Counts calendar-day boundaries from day-of-year numbers, plus 365 or 366 for each year from
	 * year1 up to year2. Example: 31 Dec 2019 (day 365) to 1 Jan 2020 (day 1) gives 365 + (1 -
	 * 365) = 1. Times of day are ignored.
	 */
	public static int differentDays(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2) //不同年
		{
			int timeDistance = 0;
			for (int i = year1; i < year2; i++) {
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //闰年
				{
					timeDistance += 366;
				} else //不是闰年
				{
					timeDistance += 365;
				}
			}

			return timeDistance + (day2 - day1);
		} else // 同一年
		{
			return day2 - day1;
		}
	}

	/**
	 * Increments the stored login-call total on every call. The distinct-day count goes up only
	 * when the stored day key differs from today, so a second login on the same day returns the
	 * same count. On any exception it returns what was read so far, or 0 if nothing was read.
	 */
	private int getLoginDays(Context context) {
		int loginDays = 0;

		try {
			String lastDayKey = "last_login_day_";
			String daysKey = "loginDays_sdk_";
			String totaltimesKey = "loginTimes_sdk_";
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			loginDays = preferences.getInt(daysKey, 0);
			int loginTimes = preferences.getInt(totaltimesKey, 0) + 1;
			Date date = new Date();
			// The deprecated Date fields give years since 1900 and a zero-based month, so 5 March
			// 2024 becomes 124_2_5. Only equality with the stored key matters.
			String currDay = date.getYear() + "_" + date.getMonth() + "_" + date.getDate();
			String day = preferences.getString(lastDayKey, "");
			SharedPreferences.Editor editor = preferences.edit();
			if (!currDay.equals(day)) {
				loginDays++;
				editor.putString(lastDayKey, currDay);
				editor.putInt(daysKey, loginDays);
			}
			editor.putInt(totaltimesKey, loginTimes);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loginDays;
	}

	/**
	 * Reads the total written by getLoginDays without changing it. It is 0 before any login, and
	 * stays at the initial 1 only when reading the preferences throws.
	 */
	private int getLoginTimesToday(Context context) {
		int loginTimes = 1;
		try {
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			String totaltimesKey = "loginTimes_sdk_";
			loginTimes = preferences.getInt(totaltimesKey, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginTimes;
	}

	/**
	 * Each device detail is put in its own try, so a failing source drops only its own keys. If
	 * the operator code is shorter than three characters, only mcc is lost, because the operator
	 * name was already added.
	 */
	private JSONObject getRegExtraParams() {
		JSONObject out = new JSONObject();
		try {
			out.put("ATTRIBUTION_ID", this.getFbId(AdSDKApi.GetContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.put("densityDpi", Sysgetter.getDisplayMetrics().density + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.put("BuildManufacturee", Build.MANUFACTURER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.put("buildVersionnRelease", Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.put("locale", Locale.getDefault().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.put("buildId", Build.ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager manager = (TelephonyManager) AdSDKApi.GetContext().getSystemService(Activity.TELEPHONY_SERVICE);
			out.put("networkOperatorName", manager.getNetworkOperatorName());
			out.put("mcc", manager.getNetworkOperator().substring(0, 3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Fills a new User only from keys that are present, so absent keys keep User's defaults, and
	 * id wins over uid. A wrongly typed top-level value throws and the whole result becomes null.
	 * Errors inside ziliao or appList are caught locally and keep the entries added before the
	 * failure.
	 */
	private User parseAccountFromJson(JSONObject jsonObj) {
		User user = null;
		try {
			user = new User();

			if (jsonObj.has(PARAM_ID)) {
				user.uid = jsonObj.getInt(PARAM_ID);
			} else if (jsonObj.has(PARAM_UID)) {
				user.uid = jsonObj.getInt(PARAM_UID);
			}

			if (jsonObj.has(PARAM_USERNAME)) {
				user.username = jsonObj.getString(PARAM_USERNAME);
			}

			if (jsonObj.has(PARAM_NICKNAME)) {
				user.nickname = jsonObj.getString(PARAM_NICKNAME);
			}

			if (jsonObj.has(PARAM_USER_TYPE)) {
				user.userType = jsonObj.getInt(PARAM_USER_TYPE);
			}

			if (jsonObj.has(PARAM_AVATAR)) {
				user.avatar = jsonObj.getString(PARAM_AVATAR);
			}

			if (jsonObj.has(PARAM_JOY_COIN)) {
				user.joyCoin = jsonObj.getLong(PARAM_JOY_COIN);
			}

			if (jsonObj.has(PARAM_SYSTEM_AVATAR)) {
				user.systemAvatar = jsonObj.getInt(PARAM_SYSTEM_AVATAR);
			}

			if (jsonObj.has(PARAM_GENDER)) {
				user.gender = jsonObj.getInt(PARAM_GENDER);
			}

			if (jsonObj.has(PARAM_TYPE)) {
				user.type = jsonObj.getInt(PARAM_TYPE);
			}

			if (jsonObj.has(PARAM_PASSWORD)) {
				user.password = jsonObj.getString(PARAM_PASSWORD);
			}

			if (jsonObj.has(PARAM_EMAIL)) {
				user.email = jsonObj.getString(PARAM_EMAIL);
			}

			// For ["username","avatar"], both strings are kept in order and isUpdateUsername
			// becomes true. An empty array still leaves an empty list.
			if (jsonObj.has(PARAM_HAS_SELECT_INFOS)) {
				user.hasSelectInfos = new ArrayList<String>();
				try {
					JSONArray array = jsonObj.getJSONArray(PARAM_HAS_SELECT_INFOS);
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							String info = array.getString(i);
							if (info.equals("username")) {
								user.isUpdateUsername = true;
							}
							user.hasSelectInfos.add(info);
						}
					}
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}

			if (jsonObj.has("online")) {
				user.isOnline = jsonObj.getInt("online") != 0;
			}

			if (jsonObj.has(PARAM_GAMEBOX_ONLINE)) {
				user.isGameboxOnline = jsonObj.getInt(PARAM_GAMEBOX_ONLINE) != 0;
			}

			if (jsonObj.has("appname")) {
				user.appName = jsonObj.getString("appname");
			}

			// Keys must be integer strings to become SparseArray keys. A non-numeric key ends the
			// loop.
			if (jsonObj.has("appList")) {
				user.playedAppNams = new SparseArray<String>();
				try {
					JSONObject appNameObj = jsonObj.getJSONObject("appList");
					Iterator<String> ite = appNameObj.keys();
					while (ite.hasNext()) {
						String appId = ite.next();
						Object value = appNameObj.get(appId);
						user.playedAppNams.put(Integer.parseInt(appId), value.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (jsonObj.has("score")) {
				user.score = jsonObj.getInt("score");
			}

			if (jsonObj.has("autograph")) {
				user.signature = jsonObj.getString("autograph");
			}
			if (jsonObj.has(PARAM_PROVINCE)) {
				user.province = jsonObj.getInt(PARAM_PROVINCE);
			}
			// These blocks also overwrite the shared Global.regTime and Global.curTime with the
			// values from the latest parsed reply.
			if (jsonObj.has(REG_TIME)) {
				user.regTime = jsonObj.getLong(REG_TIME);
				Global.regTime = jsonObj.getLong(REG_TIME);
			}
			if (jsonObj.has(LOGIN_TIME)) {
				user.loginTime = jsonObj.getLong(LOGIN_TIME);
				Global.curTime = user.loginTime;
			}

		} catch (Exception e) {
			Logger.printStackTrace(e);
			user = null;
		}

		return user;
	}

	/**
	 * The body is left unset when the head is missing or the status is not positive. Network or
	 * JSON errors are logged, and the shared protocol field is returned instead of a new Protocol.
	 */
	private Protocol<User> postAccount(String uri, JSONObject json) {
		Protocol<User> p = null;

		try {
			JSONObject jsonObj = new JSONObject(HttpClientUtil.postString(uri, "", json));
			Logger.d("login - result " + jsonObj.toString());
			if (jsonObj != null) {
				p = new Protocol<User>();
				p.head = this.parseProtocolHead(jsonObj);

				if (p.head != null && p.head.status > 0) {
					p.body = parseAccountFromJson(jsonObj);
				}
				return p;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return protocol;
	}

	//获取FacebookID,fabookID
	public String getFbId(Context mContext) {
		// Returns column aid from the first row of an attribution content provider. It returns an
		// empty string when the resolver or cursor is null, when there are no rows, or when the
		// query throws. The cursor is closed on both the empty path and the success path.
		String fbId = "";
		try {
			ContentResolver contentResolver = mContext.getContentResolver();
			if (contentResolver == null) {
				return fbId;
			}
			String strContentProvider = "content://com.facebook.katana.provider.AttributionIdProvider";
			String columnName = "aid";
			Uri uri = Uri.parse(strContentProvider);

			String[] projection = {columnName};
			Cursor attributionCursor = contentResolver.query(uri, projection, null, null, null);
			if (attributionCursor == null) {
				return fbId;
			}
			if (!attributionCursor.moveToFirst()) {
				attributionCursor.close();
				return fbId;
			}
			int columnIndex
 = attributionCursor.getColumnIndex(columnName);
			fbId = attributionCursor.getString(columnIndex);
			attributionCursor.close();
			Logger.e("fbId==" + fbId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fbId;
	}

	/**
	 * Returns postAccount's result, or null only when building the request throws. The password
	 * goes through Tools.MD5 before it is added.
	 */
	public Protocol<User> login(String username, String password) {

		try {
			final Activity activity = AdSDKApi.GetContext();
			JSONObject json = new JSONObject();
			json.put(PARAM_USERNAME, username);
			json.put(LOGIN_TYPE, String.valueOf(Global.loginType));
			json.put(PARAM_PASSWORD, Tools.MD5(password));
			// times is read before getLoginDays increments the total, so the very first login
			// sends times 0 and loginDays 1.
			json.put("times", "" + getLoginTimesToday(activity));
			json.put("loginDays", "" + getLoginDays(activity));
			json.put("fbId", getFbId(activity));
			try {
				boolean isFcm = DataCenter.isFcm(activity);
				json.put("fcm", isFcm ? "1" : "0");
			} catch (Exception e) {
			}
			json.put(PARAM_CHANNEL, String.valueOf(1));
			return postAccount("https://aaa.aaa.aaauser/login", json);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Returns true only when the reply's status is 1. A missing status, a non-JSON reply or any
	 * exception gives false.
	 */
	public boolean onFCMTokenRefresh(String fcmToken) {
		boolean result = true;
		try {
			TimeZone tz = TimeZone.getDefault();
			final JSONObject json = new JSONObject();
			json.put("token", fcmToken);
			json.put("timezone", tz.getID());
			String respData = HttpClientUtil.postString("https://aaa.aaa.aaapush/fcmUploadToken", "", json);
			result = new JSONObject(respData).optInt("status", 0) == 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Sends only the device details from getRegExtraParams. The catch below stores and returns an
	 * empty Protocol when an exception escapes postAccount.
	 */
	public Protocol<User> quickReg() {
		try {

			JSONObject json = getRegExtraParams();
			return postAccount("https://aaa.aaa.aaauser/quickReg", json);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		//网络异常，返回空协议
		protocol = new Protocol<User>();
		return protocol;
	}

	/**
	 * Returns the raw reply text unparsed, or an empty string when the request throws.
	 */
	public String updateUser(String nickname, String phone, String token) {
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put(PARAM_NICKNAME, nickname);
			json.put("phone", phone);
			json.put(PARAM_TOKEN, token);
			result = HttpClientUtil.postString("https://aaa.aaa.aaauser/updateUser", "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
