package com.games.gp.sdks.account;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;

import org.json.JSONArray;

/**
 * The init ads of the all-param reply ("getAdList": [{"imgUrl": ..., "linkUrl": ...}, ...]). The
 * list is kept as JSON text in record file "init_ad_file", key "init_ad", which AllParamBiz
 * clears when the server sends none. Only the first context given is kept.
 */
public class GameAdBiz {

	private static final String INIT_AD_FILE = "init_ad_file";
	private static final String INIT_AD_KEY = "init_ad";

	private static GameAdBiz instance = null;
	private Context mContext = null;

	private GameAdBiz(Context context) {
		mContext = context;
	}

	public static synchronized GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz(context);
		}
		return instance;
	}

	public void loadNetData(JSONArray array) {
		RecordUtil.writeRecord(mContext, INIT_AD_FILE, INIT_AD_KEY, array.toString());
	}

	/**
	 * Shows the first kept init ad full screen; nothing when none is kept.
	 */
	public void showInitAd() {
		String text = RecordUtil.readRecord(mContext, INIT_AD_FILE, INIT_AD_KEY);
		if (TextUtils.isEmpty(text)) {
			Logger.i("showInitAd: no init ad");
			return;
		}
		try {
			JSONArray array = new JSONArray(text);
			if (array.length() > 0) {
				new FullDialog(mContext, array.getJSONObject(0)).show();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
