/*
 * Static bridge between a Unity game and the registered payment backends. Calls arrive as JSON
 * strings: parse turns each item into a BuyInfo, its type field selects a PayBase from payLogics,
 * and the request is forwarded with a callback that answers through UnitySendMessage to the game
 * object named in callback, as OnSuccess or OnFail. InitPay must run first, because until it fills
 * payLogics every lookup misses and requests fail at once. The class also keeps product lists and
 * a cache of charge details for synchronous reads.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.util.DataCenter;
import com.libchina.projectsdk.ads.UnityMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment {

	/**
	 * InitPay always registers "gp" and registers "mi" only when DataCenter.hasMiPay returns true.
	 */
	private static HashMap<String, PayBase> payLogics = new HashMap<String, PayBase>();

	private static String[] mAllNormalProducts = null;

	private static String[] mAllMonthProducts = null;

	/**
	 * Filled by cacheChargeDetail and read back by getChargeDetailImmediate, keyed by product
	 * code.
	 */
	private static HashMap<String,String> mChargeDetails = new HashMap<String, String>();

	public static void Buy(String chargeItem, String callback) {
		Buy(chargeItem, false, callback);
	}

	public static void Buy(String chargeItem, boolean isMonth, String callback) {
		BuyInfo info = parse(chargeItem);
		info.isMonth = isMonth;
		info.callback = new PayCallback() {

			@Override
			public void OnFail(String code, String obj) {
				Logger.d("Buy OnFail " + code + "__" + obj);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", code);
					json.put("msg", obj);
				} catch (Exception e) {

				}

				UnityMessage.UnitySendMessage(callback, "OnFail",
						json.toString());
			}

			@Override
			public void OnSuccess(String result) {
				Logger.d("Buy OnSuccess " + result);
				UnityMessage.UnitySendMessage(callback, "OnSuccess", result);
			}

		};
		// A type that InitPay has not registered fails like an uninitialised pay logic.
		if (getPayLogic(info.payType) == null) {
			info.callback.OnFail(info.chargeId, "初始化失败");
			return;
		}
		getPayLogic(info.payType).Buy(info);
	}

	/**
	 * If the item does not parse, the list stays empty, and CheckMonthsValidate then reports a
	 * failure.
	 */
	public static void CheckMonthValidate(String code, String callback) {
		List<BuyInfo> infos = new ArrayList<BuyInfo>();
		BuyInfo info = parse(code);
		if (info != null) {
			info.isMonth = true;
			infos.add(info);
		}
		CheckMonthsValidate(infos, callback);
	}

	private static void CheckMonthsValidate(List<BuyInfo> infos, String callback) {
		Logger.e("CheckMonthValidate");
		PayCallback callbackObj = new PayCallback() {

			@Override
			public void OnFail(String code, String obj) {
				Logger.d("CheckMonthValidate OnFail " + code + "__" + obj);
				// The failure detail is only logged; the game receives an empty string.
				UnityMessage.UnitySendMessage(callback, "OnFail", "");
			}

			@Override
			public void OnSuccess(String result) {
				Logger.d("CheckMonthValidate OnSuccess " + result);
				UnityMessage.UnitySendMessage(callback, "OnSuccess", result);
			}

		};
		// An empty list, for example when every item failed to parse, or a first item whose type
		// InitPay has not registered, is reported as a failure without reaching any payment logic.
		if (infos == null || infos.size() == 0 || getPayLogic(infos.get(0).payType) == null) {
			callbackObj.OnFail("", "no data");
			return;
		}
		// The whole list goes to the backend of the first item's type, so items of other types are
		// also handled by that backend.
		getPayLogic(infos.get(0).payType).CheckMulMonthValidate(infos,
				callbackObj);
	}

	public static void CheckMulMonthValidate(String chargeItems, String callback) {
		List<BuyInfo> infos = new ArrayList<BuyInfo>();
		BuyInfo temp = null;
		// If an element is bad, the loop stops there and only the items before it are checked. For
		// example, three elements with a bad second one leave one item.
		try {
			JSONArray arr = new JSONArray(chargeItems);
			for (int i = 0; i < arr.length(); i++) {
				temp = parse(arr.getJSONObject(i).toString());
				if (temp != null) {
					temp.isMonth = true;
					infos.add(temp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		CheckMonthsValidate(infos, callback);
	}

	public static void GetChargesDetail(String chargeItems, String callback) {
		final List<BuyInfo> infos = new ArrayList<BuyInfo>();
		BuyInfo temp = null;
		try {
			JSONArray arr = new JSONArray(chargeItems);
			for (int i = 0; i < arr.length(); i++) {
				temp = parse(arr.getJSONObject(i).toString());
				if (temp != null) {
					infos.add(temp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		final _Callback callbackObj = new _Callback() {

			@Override
			public void OnResult(Object obj) {
				String result = "";
				// A null result becomes an empty string. The early return below takes the same
				// path, so every outcome reaches the game as OnSuccess.
				if (obj == null) {
					result = "";
				} else {
					result = obj.toString();
				}
				Logger.d("GetChargesDetail onresult " + result);
				UnityMessage.UnitySendMessage(callback, "OnSuccess", result);
			}

		};
		if (infos == null || infos.size() == 0 || getPayLogic(infos.get(0).payType) == null) {
			callbackObj.OnResult(null);
			return;
		}
		getPayLogic(infos.get(0).payType).doGetChargesDetail(infos, callbackObj);
	}

	/**
	 * Activity results are offered only to the "gp" backend; before InitPay this returns false.
	 */
	public static boolean HandleActivityResult(int arg0, int arg1, Intent arg2) {
		Logger.d("onActivityResult(" + arg0 + "," + arg1 + "," + arg2);

		PayBase logic = getPayLogic("gp");
		if (logic != null) {
			return logic.onHandleActivityResult(arg0, arg1, arg2);
		} else {
			return false;
		}

	}

	/**
	 * dealInit runs synchronously before each backend is registered. A repeated call replaces the
	 * stored instances with new ones.
	 */
	public static void InitPay(Activity mainActivity) {
		PayBase base = new GooglePay();
		base.dealInit(mainActivity);
		payLogics.put("gp", base);

		if (DataCenter.hasMiPay()) {
			PayBase base2 = new MiPay();
			base2.dealInit(mainActivity);
			payLogics.put("mi", base2);
		}
	}

	public static void cacheChargeDetail(String code,String chargeDetail){
		mChargeDetails.put(code, chargeDetail);
	}

	static String[] getAllMonthProducts() {
		return mAllMonthProducts;
	}

	static String[] getAllNormalProducts() {
		return mAllNormalProducts;
	}

	public static String getChargeDetailImmediate(String code){
		// Unknown codes yield an empty string, never null.
		return mChargeDetails.containsKey(code)?mChargeDetails.get(code):"";
	}

	private static PayBase getPayLogic(String type) {
		if (payLogics.containsKey(type)) {
			return payLogics.get(type);
		}
		return null;
	}

	/**
	 * Missing fields take defaults, e.g. {"code":"a1"} gives type "gp", price "0", cId -1 and
	 * isMonth false. Text that is not a JSON object leaves result null.
	 */
	private static BuyInfo parse(String chargeItem) {
		BuyInfo result = null;
		try {
			JSONObject config = new JSONObject(chargeItem);
			result = new BuyInfo();
			result.payType = config.optString("type", "gp");
			result.chargeId = config.optString("code", "");
			result.chargeName = config.optString("name", "");
			result.chargePrice = config.optString("price", "0");
			result.chargeIndex = config.optInt("cId", -1);
			result.isMonth = config.optInt("month", 0) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores the arrays as given, and the package-private getters return these same references.
	 */
	public static void setProducts(String[] normals, String[] months) {
		mAllNormalProducts = normals;
		mAllMonthProducts = months;

		Logger.e("mAllNormalProducts setProducts " + (mAllNormalProducts == null));
		Logger.e("mAllMonthProducts setProducts " + (mAllMonthProducts == null));

		if (mAllNormalProducts != null) {
			Logger.e(Arrays.deepToString(mAllNormalProducts));
		}

		if (mAllMonthProducts != null) {
			Logger.e(Arrays.deepToString(mAllMonthProducts));
		}
	}

	public static void upgradeMonthCharge(String lastInfo, String newInfo,
										  String callback) {
		PayCallback callbackObj = new PayCallback() {

			@Override
			public void OnFail(String code, String cont) {
				Logger.d("UpGrade OnFail " + code + "__" + cont);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", code);
					json.put("msg", cont);
				} catch (Exception e) {

				}
				UnityMessage.UnitySendMessage(callback, "OnFail",
						json.toString());
			}

			@Override
			public void OnSuccess(String result) {
				Logger.d("UpGrade OnSuccess " + result);
				UnityMessage.UnitySendMessage(callback, "OnSuccess", result);
			}

		};

		// Both items are forced to month charges. The new item's type picks the backend, and its
		// chargeId is reported on failure.
		BuyInfo oldInfo = parse(lastInfo);
		oldInfo.isMonth = true;
		BuyInfo newBuyInfo = parse(newInfo);
		newBuyInfo.isMonth = true;
		if (getPayLogic(newBuyInfo.payType) == null) {
			callbackObj.OnFail(newBuyInfo.chargeId, "初始化失败");
			return;
		}
		getPayLogic(newBuyInfo.payType).upgradeMonthCharge(oldInfo,
				newBuyInfo, callbackObj);
	}

}
