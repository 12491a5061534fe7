/*
 * Fetches one combined parameter response for a token and spreads its data object over local
 * stores: version check, ad list, recharge list, mail list, log settings and a full-page flag. A
 * singleton keeps the first context it was given and uses it for the shared preference files. Each
 * section handler catches its own errors, so a bad section still leaves the other sections
 * applied.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllParamBiz {
	private static AllParamBiz instance = null;
	private Context context = null;

	private AllParamBiz(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static AllParamBiz getInstance(Context context) {
		if (instance == null) {
			instance = new AllParamBiz(context);
		}
		return instance;
	}

	/**
	 * Waits for the response string from AllParamNet. A missing status, a status other than 1, or
	 * a parse failure clears only the stored recharge list. All other stored values keep what
	 * earlier calls wrote.
	 */
	public void getAllParam(String token) {
		try {
			String result = new AllParamNet().getAllParam(token);
			JSONObject json = new JSONObject(result);
			if (!json.has("status") || json.getInt("status") != 1) {
				clearRechargeList();
				return;
			}
			json = json.getJSONObject("data");
			checkVersion(json);
			getAdList(json);
			getRechargeList(json);
			getMailList(json);
			getLogInit(json);
			getOtherParams(json);
		} catch (Exception e) {
			e.printStackTrace();
			clearRechargeList();
		}
	}

	/**
	 * A non-empty array is stored as its JSON text under activity_ad. A missing key, a value that
	 * is not an array, or an empty array clears it to an empty string.
	 */
	private void getRechargeList(JSONObject json) {
		SharedPreferences sp = context.getSharedPreferences("activity_ad_file",
				Context.MODE_PRIVATE);
		String adList = "";
		try {
			if (json.has("getRecharge")) {
				JSONArray array = json.optJSONArray("getRecharge");
				if (array != null && array.length() > 0) {
					adList = array.toString();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("activity_ad", adList);
					editor.commit();
					return;
				}
			}
			clearRechargeList();
		} catch (Exception e) {
			e.printStackTrace();
			clearRechargeList();
		}
	}

	/**
	 * A non-empty array goes to GameAdBiz. An empty or non-array value clears init_ad, while a
	 * missing key leaves it as it was.
	 */
	private void getAdList(JSONObject json) {
		try {
			if (json.has("getAdList")) {
				JSONArray array = json.optJSONArray("getAdList");
				if (array != null && array.length() > 0) {
					GameAdBiz.getInstance(context).loadNetData(array);
				} else {
					SharedPreferences sp = context.getSharedPreferences(
							"init_ad_file", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("init_ad", "");
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferences sp = context.getSharedPreferences("init_ad_file",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("init_ad", "");
			editor.commit();
		}
	}

	private void getMailList(JSONObject json) {
		try {
			if (json.has("getMailList")) {
				JSONArray array = json.optJSONArray("getMailList");
				// array is null when the value is not a JSON array, and it is passed on as is.
				MailBiz.getInstance().getMailList(array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLogInit(JSONObject json) {
		try {
			if (json.has("getLogInit")) {
				JSONArray data = null;
				JSONObject js = null;
				// optString turns an array value into its JSON text, which is parsed back into an
				// array below.
				String initData = json.optString("getLogInit", "");
				// Empty input yields status 0 with an empty data array, and arrLogInit is left
				// unchanged.
				if (initData == null || "".equals(initData)) {
					js = new JSONObject();
					data = new JSONArray();
					js.put("status", 0);
					js.put("data", data);
					Constants.logInitJson = js.toString();
				} else {
					js = new JSONObject();
					js.put("status", 1);
					data = new JSONArray(initData);
					js.put("data", data);
					// arrLogInit is replaced only for a non-empty array; for example, [3,5] gives
					// {3,5}. A non-integer element throws, so logInitJson keeps its old value.
					if (data != null && data.length() > 0) {
						Constants.arrLogInit = new int[data.length()];
						for (int i = 0; i < data.length(); i++) {
							Constants.arrLogInit[i] = data.getInt(i);
						}
					}
					Constants.logInitJson = js.toString();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void getOtherParams(JSONObject json) {
		try {
			if (json.has("otherParam")) {
				// Any value other than 1 sets isShowFullPage to false, including a non-numeric
				// one, which optInt reads as 0.
				int param = json.optInt("otherParam", 0);
				Global.isShowFullPage = param==1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkVersion(JSONObject json) {
		try {
			if (!json.has("checkVersion"))
				return;
			JSONObject js = json.optJSONObject("checkVersion");
			if (js != null) {
				String download = "";
				if (js.has("download")) {
					download = js.getString("download");
				}
				// is_update defaults to 0 when absent. An update starts only for a non-empty
				// download, and it uses Global.gameContext rather than the stored context.
				int updateType = 0;
				if (js.has("is_update")) {
					updateType = js.getInt("is_update");

				}
				if (!"".equals(download)) {
					GameUpdateUtil.getInstance(Global.gameContext).updateGame(
							download, updateType);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearRechargeList() {
		SharedPreferences sp = context.getSharedPreferences("activity_ad_file",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("activity_ad", "");
		editor.commit();
	}

}
