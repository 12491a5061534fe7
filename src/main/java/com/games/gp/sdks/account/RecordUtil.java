package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named records: each file is a SharedPreferences file, each record a key in it. Writes use
 * commit, so they are on disk when the call returns.
 */
public class RecordUtil {

	private static SharedPreferences sp(Context c, String file) {
		return c.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * The stored text, or "" when there is none.
	 */
	public static String readRecord(Context c, String file, String key) {
		return sp(c, file).getString(key, "");
	}

	/**
	 * Every record of the file as text; empty when the file has none.
	 */
	public static HashMap<String, String> readAllRecord(Context c, String file) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : sp(c, file).getAll().entrySet()) {
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	public static void clearRecord(Context c, String file) {
		sp(c, file).edit().clear().commit();
	}

	public static void removeRecord(Context c, String file, String key) {
		sp(c, file).edit().remove(key).commit();
	}

	public static void writeRecord(Context c, String file, String key, String value) {
		sp(c, file).edit().putString(key, value).commit();
	}

	public static void writeRecord(Context c, String file, String key, long value) {
		sp(c, file).edit().putLong(key, value).commit();
	}

	/**
	 * The stored number, or 0 when there is none.
	 */
	public static long readLong(Context c, String file, String key) {
		return sp(c, file).getLong(key, 0);
	}
}
