/*
 * Static helpers for the account module: density conversions, resource and manifest metadata
 * lookups, version queries, pressed-state backgrounds and small key-value storage. Game and
 * channel ids come from a packaged asset decoded by getProperties and are cached in static fields.
 * A tester-only override can replace the game id with a value from SharedPreferences. getUuid
 * derives a device identifier once and caches it both in memory and in SharedPreferences.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @description 通用（不相关）模块
 */
public class Utils {
	/**
	 * getUuid returns this when no context is available or when building the identifier fails.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	/**
	 * In-memory copy of the identifier. Empty means getUuid has not yet loaded or built it.
	 */
	private static String mUUID = "";
	
	public static void Alert(Activity activity, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(text);
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}

	/**
	 * Rounds to the nearest pixel: 10 dip at density 2.75 gives (int)(27.5 + 0.5) = 28 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static String getAppId(Context ctx) {
		String gameId = null;
		try {
			gameId = getGameId(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return gameId;
	}

	public static String getChannelId(Context ctx) {
		return getChannelId(ctx, "unknown");
	}
	
	/**
	 * Falls back to defaultId when getCid throws or yields null or an empty string.
	 */
	public static String getChannelId(Context ctx, String defaultId) {
		String id = "";
		try {
			id = getCid(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return TextUtils.isEmpty(id) ? defaultId : id;
	}

	/**
	 * Cached channelId from getProperties. An empty value is not cached, so the asset is re-read
	 * on each call until a non-empty id is found.
	 */
	private static String chanid = "";

	public static String getCid(Context context) {
		if (TextUtils.isEmpty(chanid)) {
			Properties properties = getProperties(context);
			chanid = properties == null ? "" : properties.getProperty("channelId");
		}

		return chanid;
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, String name, Drawable defaultDrawable) {
		// getId returns 0 for an unknown name, which selects defaultDrawable.
		int id = getId(context, name, "drawable");
		if (id != 0) {
			Drawable drawable = context.getResources().getDrawable(id);
			return drawable;
		}

		return defaultDrawable;
	}

	private static String gameid = "";

	/**
	 * When isTester is true, the appId stored in SharedPreferences replaces the cache on every
	 * call. If that value is empty, or no id is cached yet, gameId from getProperties fills it.
	 */
	public static String getGameId(Context context) {
		if (isTester()) {
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			gameid = prefs.getString("appId", "");
			Log.e("Unity", "当前使用非打包appId:"+gameid);
		}
		if (TextUtils.isEmpty(gameid)) {
			Properties properties = getProperties(context);

			gameid = properties == null ? "" : properties.getProperty("gameId");
		}

		return gameid;
	}

	public static int getId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());

	}

	/**
	 * Reads from the file_infos preferences that saveInfo writes to.
	 */
	public static final String getInfo(Context context, String key, String defValue) {
		SharedPreferences prefs = context.getSharedPreferences("file_infos", Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	/**
	 * 返回本地网页地址，文件不存在或强制时重新解压
	 */

	public static String getLocalUrl(Context context, String zipAssetName, String relativePath, boolean forceUnzip) {
		// Re-extracts the asset zip into the web page folder when the requested file is missing or
		// forceUnzip is set. The stored web page record is cleared first.
		String uri = WebPageDownLoader.getWebPagePath(context) + relativePath;
		File file = new File(uri);
		if (!file.exists() || forceUnzip) {
			new ImageLoadBiz().removeWebPageRecord(context);
			FileUtil.unZip(context, zipAssetName, WebPageDownLoader.getWebPagePath(context));
		}
		return "file://" + uri;
	}

	/**
	 * Returns an empty string when the manifest metadata or the key is missing, or when the lookup
	 * throws.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null) {
				return "";
			}

			if (ai.metaData == null) {
				return "";
			}

			if (!ai.metaData.containsKey(key)) {
				return "";
			}

			return ai.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Only keys present in pkgName's metadata appear in the map. An unknown package gives an empty
	 * map.
	 */
	public static HashMap<String, String> getMetaData(Context context, String pkgName, ArrayList<String> keys) {
		HashMap<String, String> map = new HashMap<String, String>();
		PackageManager pm = context.getPackageManager();
		try {
			Bundle metaData = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA).applicationInfo.metaData;
			if (metaData != null) {
				int size = keys.size();
				for (int i = 0; i < size; i++) {
					String key = keys.get(i);
					if (metaData.containsKey(key)) {
						map.put(key, metaData.getString(key));
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * defVal is used whenever the metadata or the key is missing, or when the lookup throws.
	 */
	public static boolean getMetaDataBool(Context context, String key, boolean defVal) {
		boolean value = defVal;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null) {
				return value;
			}

			if (ai.metaData == null) {
				return value;
			}

			if (!ai.metaData.containsKey(key)) {
				return value;
			}

			return ai.metaData.getBoolean(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Opens asset cha.chg, skips its first five characters, decodes the rest through
	 * FileUtil.readEncrypt and parses the result as Java properties. Any failure returns null,
	 * which getCid and getGameId turn into an empty id.
	 */
	private static Properties getProperties(Context context) {
		Properties properties = null;
		try {
			InputStream in = context.getAssets().open("cha.chg");
			// 读取内容
			String strOfFile = FileUtil.read(in);
			strOfFile = FileUtil.readEncrypt(strOfFile.substring(5), -65537);
			// 转换为输入流
			InputStream is = new ByteArrayInputStream(strOfFile.getBytes("UTF-8"));
			properties = new Properties();
			properties.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			properties = null;
		}

		return properties;
	}

	/**
	 * StateListDrawable uses the first state set that matches, in the order added. Pressed and
	 * enabled shows pressedDrawable, other enabled or focused states show normalDrawable, and the
	 * empty set at the end is the catch-all. disableDrawable is reached only by a view that is
	 * neither enabled nor focused while its window has focus.
	 */
	public static Drawable getStateDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable disableDrawable) {
		StateListDrawable drawable = new StateListDrawable();

		// 点击状态
		drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressedDrawable);

		// 获得焦点
		drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				normalDrawable);

		// 可用状态
		drawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);

		// 聚焦状态
		drawable.addState(new int[] { android.R.attr.state_focused },
				normalDrawable);

		// 窗口获得焦点状态
		drawable.addState(new int[] { android.R.attr.state_window_focused },
				disableDrawable);

		// 普通状态
		drawable.addState(new int[] {},
				normalDrawable);

		return drawable;
	}

	/**
	 * defValue is returned when no string resource has that name.
	 */
	public static String getString(Context context, String name, String defValue) {
		int id = getId(context, name, "string");
		if (id != 0) {
			return context.getResources().getString(id);
		}

		return defValue;
	}

	/**
	 * @return UUID
	 */
	public static String getUuid() {
		// Looks first in the in-memory cache, then in the stored preference, then builds a fresh
		// value and writes it back to both. If building throws, the default is returned without
		// caching, so the next call tries again.
		if (!("").equals(mUUID)) {
			return mUUID;
		}
		Context context = AdSDKApi.GetContext();
		if (context == null) {
			// 没有context返回默认值
			return DEFAULT_UUID;
		}

		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// 缓存从sp中取，防止每次使用都读取，读写频率太高
		mUUID = prefs.getString("_game_uuid___", "");
		if (!("").equals(mUUID)) {
			return mUUID;
		}
		// Only when no positive marker is stored: records 1 if a last login record exists, and 2
		// otherwise.
		long type = RecordUtil.readLong(context, "spv_temp", "__type__");
		if (type <= 0) {
			if (UserAPI.getLastLoginRecord(AdSDKApi.GetContext()) != null || type == 1) {
				RecordUtil.writeRecord(context, "spv_temp", "__type__", 1);
			} else {
				RecordUtil.writeRecord(context, "spv_temp", "__type__", 2);
			}
		}

		String uuid = DEFAULT_UUID;
		try {
			// 本地随机串不存在时生成并保存
			String deviceid = "";
			deviceid = RecordUtil.readRecord(context, "spv_temp", "abc_124");
			if (TextUtils.isEmpty(deviceid)) {
				deviceid = UUID.randomUUID().toString().replace("-", "");
				RecordUtil.writeRecord(context, "spv_temp", "abc_124", deviceid);
			}
			String channelId = GPSDK.getChannelId();

			String androidId = "" + Settings.Secure.getString(AdSDKApi.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// The Android id is used as text, including the string null when the platform returns
			// none. Its hashCode, sign-extended, forms the high 64 bits.
			long id = androidId.hashCode();

			long dev_random = deviceid.hashCode();
			// The low 64 bits hold the random device string's hash in the top half and the channel
			// hash, masked to 32 bits, in the bottom half. For example, hashes 3 and 5 give
			// 0x0000000300000005.
			long most = dev_random << 32;
			long least = (channelId.hashCode() & 0xffffffffL) | most;

			uuid = new UUID(id, least).toString();
			prefs.edit().putString("_game_uuid___", uuid).commit();
			mUUID = uuid;
		} catch (Exception e) {
			uuid = DEFAULT_UUID;
		}

		return uuid;
	}

	public static final String getVersion(Context context) {
		String version = "";

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return version;
	}

	/**
	 * -1 signals that the package info could not be read.
	 */
	public static final int getVersionCode(Context context) {
		int ver = -1;

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			ver = info.versionCode;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return ver;
	}

	public static final int getVersionCode(Context context, String pkgName) {
		int ver = -1;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			ver = info.versionCode;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return ver;
	}

	public static boolean isInstallGooglePlay(Context context) {
		return Tools.isInstall(context, "com.android.vending");
	}

	/**
	 * Tester mode is on only when the file at that relative path exists and is non-empty. Any read
	 * error counts as off.
	 */
	public static boolean isTester() {

		try {
			File file = new File(Sysgetter.getPath(".aa/aa/aa/cc.txt"));
			String content = FileUtil.readFile(file);
			if (TextUtils.isEmpty(content)) {
				return false;
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Inverse of dip2px with the same rounding: 28 px at density 2.75 gives (int)(10.18 + 0.5) =
	 * 10.
	 */
	public static int px2dip(Context context, float pxValue) {
		Resources r = context.getResources();
		float density = r.getDisplayMetrics().density;
		return (int) (pxValue / density + 0.5f);
	}

	public static final void saveInfo(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("file_infos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 发送信息
	 * 
	 * @param mContext
	 */
	public static void sendParamToGame(Context mContext, Bundle bundle) {
		// Only builds and logs a JSON copy of the bundle, with each value read through getString.
		if (bundle != null) {
			JSONObject json = new JSONObject();
			Iterator<String> iterator = bundle.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					json.put(key, bundle.getString(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.e("Send to Game:" + json.toString());
		}

	}

	/**
	 * 设置带按下效果的背景色
	 * @param color   普通状态的背景颜色
	 */
	public static void setViewColorDrawable(View view, int color) {
		// color is the normal background. The pressed and disabled states share one fixed color.
		try {
			view.setBackgroundDrawable(Utils.getStateDrawable(new ColorDrawable(color),
					new ColorDrawable(Color.argb(255, 55, 120, 230)), new ColorDrawable(Color.argb(255, 55, 120, 230))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void tryShowTestToast(final String msg) {
		try {
			// The toast shows only when lt.txt exists in external storage and an activity is
			// available. It is posted to that activity's UI thread, so callers on any thread can
			// use it.
			File file = new File(Environment.getExternalStorageDirectory(), "lt.txt");
			if (file.exists()) {
				final Activity activity = AdSDKApi.GetContext();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
