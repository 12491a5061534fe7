/*
 * Builds the request for the combined parameter call and returns the raw response text. The
 * request adds two counters derived from stored and global times. Day strings come from
 * Global.curTime and Global.regTime, which are in seconds, formatted in the default time zone.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.ad.AdSDKApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AllParamNet extends BaseNet {
	private SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * token, day_count and reg_count are sent as strings in one JSON object under the form field
	 * data. Any failure returns an empty string.
	 */
	public String getAllParam(String token) {
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put("token", token);
			json.put("day_count", getDayCount() + "");
			json.put("reg_count", getRegCount() + "");
			result = HttpClientUtil.postString("https://sdk-api.example/getAllParam", "data",
					json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Counts calls made on the same calendar day and persists the count, so each call adds one.
	 * The third call on one day returns 3, and the first call on a new day resets the count to 1.
	 */
	private int getDayCount() {
		SharedPreferences sharedPreferences = AdSDKApi.GetContext()
				.getSharedPreferences("day_count_file", Context.MODE_PRIVATE);
		boolean sameDay = false;

		String today = sFormat.format(new Date(Global.curTime * 1000L));
		String lastLoginDay = sharedPreferences.getString("login_time", "");

		if ("".equals(lastLoginDay)) {
			sameDay = false;
		} else {
			if (today.equals(lastLoginDay))
				sameDay = true;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		int count = 0;
		if (sameDay) {
			count = sharedPreferences.getInt("day_count", 0) + 1;
			editor.putInt("day_count", count);
		} else {
			count = 1;
			editor.putInt("day_count", 1);
			editor.putString("login_time", today);
		}
		editor.commit();
		return count;
	}

	private int getRegCount() {
		String regDay = sFormat.format(new Date(Global.regTime * 1000L));
		String today = sFormat.format(new Date(Global.curTime * 1000L));
		long count = 0;
		try {
			// Rounded, as a day across a daylight saving change is an hour short or long.
			count = Math.round((sFormat.parse(today).getTime() - sFormat.parse(regDay)
					.getTime()) / (1000 * 60 * 60 * 24.0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Buckets the days since registration: 0 or less gives 0, 1 to 3 give themselves, 4 to 7
		// give 4, and more gives 5. For example, 10 days gives 5. A parse failure leaves count at
		// 0, which gives 0.
		int type = 0;
		if (count <= 0) {
			type = 0;
		} else if (count == 1) {
			type = 1;
		} else if (count == 2) {
			type = 2;
		} else if (count == 3) {
			type = 3;
		} else if (count > 3 && count <= 7) {
			type = 4;
		} else {
			type = 5;
		}
		return type;
	}
}
