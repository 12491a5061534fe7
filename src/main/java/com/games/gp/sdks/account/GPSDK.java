/*
 * Static entry points for login, push scheduling, CD keys, rankings, Facebook sharing, ads and
 * dialogs. initAPI must run first: it stores the activity in Global.gameContext, which
 * checkIsInit, getHandler and most other methods read, then starts login, parameter fetch and the
 * ad page on one worker thread. Network-bound methods each start a new thread and report back
 * either through SDKCallbacks or by passing a string result to a named object with
 * UnitySendMessage. UI work goes through a cached Handler per activity that runs on the main
 * looper and switches on the MSG_ codes.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.libchina.projectsdk.ads.UnityMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * All members are static, so the login counters, the text caches and the handler map are shared by
 * every caller in the process.
 */
public class GPSDK {

	// AD
	private static final int MSG_SHOW_INIT_AD = 8;
	/**
	 * MSG_ values are Message.what codes sent to the handler from getHandler, where the switch
	 * selects which dialog, ad or toast to show.
	 */
	private static final int MSG_SHOW_FULL_PAGE = 31;

	// 页面
	private static final int MSG_SHOW_EXIT = 11;
	private static final int MSG_SHOW_MAIL = 12;

	private static final int MSG_CREATE_SHORT_CUT = 32;

	/**
	 * Public so other code can post a toast through getHandler; msg.obj must hold the text,
	 * because handleMessage calls toString on it.
	 */
	public static final int MSG_SHOW_TOAST = 100;
	/**
	 * Set by each initAPI call from its ishorizontal argument.
	 */
	public static boolean staIshorizontal = false;

	private static boolean isInitalized = false;

	/**
	 * Makes getAdPage one-shot: set before any message is sent, so later calls do nothing for the
	 * life of the process.
	 */
	private static boolean hasRequestedAdPage = false;

	/**
	 * Holds the listener passed to showExitGame until the exit message is handled.
	 */
	private static OnExitGameListener mListener = null;

	/**
	 * True while fastLogin is running, so a second call made during that time returns null instead
	 * of starting another login.
	 */
	private static boolean isLoging = false;
	/**
	 * Counts only login attempts made while the network is up; fastLogin compares it with 3.
	 */
	private static int tryLoginTimes = 0;

	/**
	 * Caches for gethelpstr and getaboutstr; while a cache is empty the asset is parsed again on
	 * the next call.
	 */
	private static String helpstr = "";
	private static String aboutstr = "";

	/**
	 * One Handler per Activity, created on first request and kept for reuse.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

	/**
	 * 添加监听文件
	 */
	@SuppressWarnings("resource")
	public static void addMemListener() {
		Logger.e("addMemListener");
		// The file lists one app per line as name|package|pid, so several apps can record their
		// current process id in one shared file.
		String packageName = AdSDKApi.GetContext().getPackageName();
		List<String> stringList = new ArrayList<String>();

		File file = null;
		FileWriter fileWriter = null;
		FileReader fileReader = null;
		BufferedWriter bufferedWriter = null;
		BufferedReader bufferedReader = null;
		// Read phase: a failure here is logged and the write phase still runs
		try {
			PackageManager pm = AdSDKApi.GetContext().getPackageManager();
			String appname = pm.getApplicationInfo(packageName, 0)
					.loadLabel(pm).toString();

			// The directory and the file are created when missing, so the first run starts from an
			// empty list.
			String partName = ".joym/";
			String mLeaderPath = Sysgetter.getSDCardPathOnly(partName);
			File rootDir = new File(mLeaderPath);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}

			file = new File(mLeaderPath + "listeners.txt");

			boolean isIn = false;
			if (!file.exists()) {
				file.createNewFile();
			} else {
				fileReader = new FileReader(file);
				bufferedReader = new BufferedReader(fileReader);
				String temp = null;
				while ((temp = bufferedReader.readLine()) != null) {
					// Only a line whose package field is this package name is rewritten.
					if (temp.contains("|" + packageName + "|")) {
						isIn = true;
						// Only the third field is replaced, e.g. "Game|com.a.b|1234" read while
						// this process has pid 5678 is written back as "Game|com.a.b|5678".
						String[] strArr = temp.split("\\|");
						strArr[2] = Process.myPid() + "";
						temp = TextUtils.join("|", strArr);
					}
					stringList.add(temp);
				}
			}
			// With no line for this package, one new entry is appended, so a package never gets
			// two entries from this method.
			if (!isIn) {
				stringList.add(appname + "|" + packageName + "|"
						+ Process.myPid());
			}
		} catch (Exception e) {
			Logger.e("addMemListener Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		try {
			// The file is opened without append, so the whole list, including other apps' lines
			// read above, is written back in the order it was read.
			fileWriter = new FileWriter(file, false);
			bufferedWriter = new BufferedWriter(fileWriter);
			for (int i = 0; i < stringList.size(); i++) {
				bufferedWriter.write(stringList.get(i));
				bufferedWriter.newLine();
			}

			bufferedWriter.flush();
		} catch (Exception e) {
			Logger.e("addMemListener Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private static boolean checkIsInit() {
		// Global.gameContext is set only by initAPI, so any call made before initAPI sees false
		// here.
		return Global.gameContext != null;
	}

	public static void sendPushAtTime(final String title,
			final String content, final String timeText,
			final String callObjectName) {
		// The time is parsed on the caller's thread: text not in yyyy-MM-dd HH:mm:ss format throws
		// here, is caught, and no thread starts and no OnResult is sent.
		try {
			Logger.i("sendPushAtTime : title[" + title + "] content["
					+ content + "]at " + timeText);
			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			final Date time = sdf.parse(timeText);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sending runs on a new thread; the result string reaches Unity as OnResult
					// only when callObjectName is non-empty.
					String result = PlaneBiz.getInstance().sendFCMMessage(
							title, content, time);
					Logger.i("sendPushAtTime result:" + result);
					if (!TextUtils.isEmpty(callObjectName)) {
						UnityMessage.UnitySendMessage(callObjectName, "OnResult", result);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delPush(final String ids,
			final String callObjectName) {
		try {
			// ids is passed to PlaneBiz unchanged; the result goes back the same way as in
			// sendPushAtTime.
			Logger.i("delPushAtTime : ids[" + ids + ", callObjectName"
					+ callObjectName + "]");
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = PlaneBiz.getInstance().delPush(ids);
					Logger.i("delPushAtTime result:" + result);
					if (!TextUtils.isEmpty(callObjectName)) {
						UnityMessage.UnitySendMessage(callObjectName, "OnResult", result);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exitGame() {
		// 写出日志缓存
		LogCache.flush();

		if (Utils.isTester() && getAppId() == 5000) {
			Tools.sendNotification("欢迎下次继续游戏", "点击进入游戏继续您的旅程！", null);
		}

		// The exit work is posted to the game activity's main-looper handler, so exitGame can be
		// called from any thread.
		getHandler((Activity) Global.gameContext).post(new Runnable() {
			@Override
			public void run() {
				ExitPushManager.getInstance().exitGame();

			}
		});
	}

	public static Protocol<User> fastLogin() {
		// Operator precedence makes this (networked and at least 3 tries) or more than 3 tries or
		// a login already running. For example, after three online calls the count is 3, so any
		// further online call returns null, while offline calls still proceed because they neither
		// match nor add to the count.
		if (Sysgetter.isNetWorking() && tryLoginTimes >= 3
				|| tryLoginTimes > 3 || isLoging) {
			return null;
		}
		isLoging = true;
		if (checkIsInit()) {
			if (Sysgetter.isNetWorking()) {
				tryLoginTimes++;
			}
			// UserBiz.fastLogin runs on the calling thread; initAPI calls it from its worker
			// thread.
			Protocol<User> protocol = new UserBiz(Global.gameContext)
					.fastLogin();
			isLoging = false;
			return protocol;
		}
		isLoging = false;
		return null;
	}

	public static void getAdPage() {
		if (!hasRequestedAdPage) {
			hasRequestedAdPage = true;
			Logger.i("getAdPage()");
			// The init ad is requested only when the network is up, but the full-page dialog below
			// depends only on Global.isShowFullPage.
			if (Sysgetter.isNetWorking()) {
				getHandler((Activity) Global.gameContext).sendEmptyMessage(
						MSG_SHOW_INIT_AD);
			} else {
				Logger.i("GameAd no net");
			}
			if (Global.isShowFullPage) {

				getHandler((Activity) Global.gameContext).sendEmptyMessage(
						MSG_SHOW_FULL_PAGE);
			}
		}
	}

	public static int getAppId() {
		try {
			// A negative Global.appId means not loaded yet; once parsed the value is kept. If
			// parsing fails the exception is logged and the unchanged value is returned.
			if (Global.appId < 0) {
				Global.appId = Integer.valueOf(Utils
						.getAppId(AdSDKApi.GetContext()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Global.appId;
	}

	public static void getCDKey(final String cdkey) {
		Logger.i("getCDKeyT cdkey=" + cdkey);
		new Thread() {
			@Override
			public void run() {
				// The token is read on the worker thread; the server result goes to
				// SDKCallbacks.onGotCDKey rather than to a named Unity object.
				String token = getToken();
				String result = PlaneBiz.getInstance().getCDKey(token, cdkey);
				SDKCallbacks.onGotCDKey(result);
			}
		}.start();
	}

	public static void getCDKeyWithCallback(final String cdkey,
			final String callbackObjectName) {
		Logger.i("getCDKeyWithCallback cdkey=" + cdkey);
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				String result = PlaneBiz.getInstance().getCDKey(token, cdkey);
				// Unlike getCDKey, the result is sent as OnResult to the given Unity object.
				UnityMessage.UnitySendMessage(callbackObjectName, "OnResult", result);
			}
		}.start();
	}

	public static String getChannelId() {
		Logger.i("getChannelId()");
		return Utils.getChannelId(Global.gameContext);
	}

	public static void getDynamicChargeConfig(final String callObjectName) {
		Logger.i("getDynamicChargeConfig:" + callObjectName);
		new Thread() {
			@Override
			public void run() {
				String result = PlaneBiz.getInstance().getDynamicChargeConfig();
				Logger.i("getDynamicChargeConfig result:" + result);
				UnityMessage.UnitySendMessage(callObjectName, "OnResult", result);
			}
		}.start();
	}

	public static void getFBFriends(String callbackName) {
		FacebookShareManager.GetFirends(callbackName);
	}

	public static void getFacebookFriendsScoreWithCallback(String callbackName) {
	}

	public static Handler getHandler(Activity activity) {
		// The handler is bound to the activity's main looper, so handleMessage always runs on the
		// UI thread whichever thread sent the message. Callers cast Global.gameContext to
		// Activity, so it must be an Activity set by initAPI.
		Handler handler = handlers.get(activity);
		if (handler == null) {
			handler = new Handler(activity.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SHOW_MAIL:
						new MailDialog(Global.gameContext).show();
						break;
					case MSG_SHOW_INIT_AD:
						GameAdBiz.getInstance(Global.gameContext).showInitAd();
						break;
					case MSG_SHOW_TOAST:
						Toast.makeText(Global.gameContext, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					case MSG_SHOW_FULL_PAGE:
						new FullDialog(Global.gameContext).show();
						break;
					default:
						break;
					}
				}
			};
			handlers.put(activity, handler);
		}
		return handler;
	}

	@Deprecated
	public static String getLogInit() {
		// A non-empty Constants.logInitJson is returned as is; only an empty one causes a server
		// request.
		String result = Constants.logInitJson;
		if (!"".equals(result)) {
			return result;
		}
		return PlaneBiz.getInstance().getLogInit();
	}

	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	/**
	 * 获取昵称
	 */
	public static String getNickName() {
		Logger.i("getNickNameT()");
		// The current account is preferred; the last saved login record is the fallback, and "" is
		// returned when neither exists.
		User user = Global.curAccount;
		if (user == null) {
			user = new UserBiz(Global.gameContext).getLastLoginRecord();
		}
		if (user != null) {
			return user.nickname + "";
		}
		return "";
	}

	private static void getPacksList() {
		Logger.i("getPacksList");
		new Thread() {
			@Override
			public void run() {
				// Runs on a new thread started from initAPI; the pack list string goes to
				// SDKCallbacks.onGotPackListData.
				String result = PlaneBiz.getInstance().getPacksList();
				SDKCallbacks.onGotPackListData(result);
			}
		}.start();
	}

	public static void getRanksDataT(final String callbackName) {
		Logger.i("getRanksDataT:" + callbackName);
		new Thread() {
			@Override
			public void run() {
				String result = PlaneBiz.getInstance().getRanksData();
				Logger.i("getRanksDataT result:" + result);
				// The result goes to the fixed object SDKLinkUI, and callbackName is used as the
				// method name, not the object name.
				UnityMessage.UnitySendMessage("SDKLinkUI", callbackName, result);
			}
		}.start();
	}

	public static boolean getRemoteBooleanParam(String key,
			boolean defaultValue) {
		return false;
	}

	public static double getRemoteDoubleParam(String key,
			double defaultValue) {
		return 0;
	}

	public static long getRemoteLongParam(String key, long defaultValue) {
		return defaultValue;
	}

	public static String getRemoteStringParam(String key,
			String defaultValue) {
		return "";
	}

	/**
	 * 获取token
	 */
	public static String getToken() {
		return "";
	}

	/**
	 * 获取uid
	 */
	public static String getUid() {
		try {
			// Same lookup order as getNickName, but any exception during the lookup is logged and
			// "" is returned.
			User user = Global.curAccount;
			if (user == null) {
				user = new UserBiz(Global.gameContext).getLastLoginRecord();
			}
			if (user != null) {
				return user.uid + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getaboutstr() {
		if (TextUtils.isEmpty(aboutstr)) {
			// The text runs from after "about=" (6 characters) to the first "end". For an asset
			// "help=Tap to fly about=v1 end" this gives "v1 ". The asset is read again on each of
			// the three gethelpabout calls.
			int start = gethelpabout().indexOf("about=");
			int end = gethelpabout().indexOf("end");
			aboutstr = gethelpabout().substring(start + 6, end);
		}
		return aboutstr;
	}

	private static String gethelpabout() {
		String result = null;

		try {
			// Reads the whole helpabout asset in one read sized by available() and decodes it as
			// UTF-8; on any Throwable it returns null.
			InputStream inputStream = AdSDKApi.GetContext().getAssets()
					.open("helpabout");

			byte[] buffer = new byte[inputStream.available()];

			inputStream.read(buffer);
			inputStream.close();

			result = new String(buffer, "UTF-8");

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String gethelpstr() {
		if (TextUtils.isEmpty(helpstr)) {
			// The text runs from after "help=" (5 characters) to the first "about". For "help=Tap
			// to fly about=v1 end" this gives "Tap to fly ", trailing space kept.
			int start = gethelpabout().indexOf("help=");
			int end = gethelpabout().indexOf("about");
			helpstr = gethelpabout().substring(start + 5, end);
		}
		return helpstr;
	}

	public static void initAPI(Activity context, boolean ishorizontal,
			SDKCallbackInf mInf) {
		Log.e("Unity", "initAPI " + ishorizontal);
		staIshorizontal = ishorizontal;
		Logger.initLog(context);
		SDKCallbacks.mInf = mInf;
		// Only the first activity is kept as Global.gameContext; later initAPI calls do not
		// replace it, although they still build a handler for their own context.
		if (Global.gameContext == null) {
			Global.gameContext = context;
		}
		getAppId();
		// A loginType of -1 means unset, so the login type is fetched from PlaneBiz only once.
		if (Global.loginType == -1) {
			Global.loginType = PlaneBiz.getInstance().getLoginType();
		}
		getHandler(context);
		// Login, the parameter fetch and the ad page share one thread, so getAllParam runs only
		// after fastLogin returns and getAdPage sees the full-page flag that it sets.
		new Thread() {
			@Override
			public void run() {
				// 执行登录
				GPSDK.fastLogin();
				// 获取并配置全局变量
				AllParamBiz.getInstance(Global.gameContext).getAllParam(
						getToken());
				getAdPage();
			}
		}.start();

		// Ads, payment and the pack list start on the calling thread while the worker thread above
		// is still running, so they do not wait for login.
		AdSDKApi.initAd(context);

		Payment.InitPay(context);
		getPacksList();

		getHandler((Activity) Global.gameContext).sendEmptyMessage(
				MSG_CREATE_SHORT_CUT);
	}

	/**
	 * @param ishorizontal
	 *            游戏是否是横屏显示
	 */
	public static void initAPI(final Activity context,
			final boolean ishorizontal, final SDKGetterInf getter,
			final String infImplName) {
		// Adapts Unity to SDKCallbackInf: each push callback is sent to the object named
		// infImplName, using the callback's own name as the method, and is dropped when that name
		// is empty. The getters delegate to getter, or return null or "" when getter is null.
		SDKCallbackInf mInf = new SDKCallbackInf() {
			@Override
			public void UseUIMode(int paramInt) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "UseUIMode", paramInt + "");
				}
			}

			@Override
			public ActivityData GetActivityNeedData() {
				return getter == null ? null : getter.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				return getter == null ? "" : getter.GetActivityNeedDataJson();
			}

			@Override
			public void commonMethod(String method, String param) {
				if (!TextUtils.isEmpty(infImplName)) {
					// Both strings are packed into one JSON object, e.g. method "open" and param
					// "x" send {"method":"open","param":"x"}. A failed put is ignored and whatever
					// was added is still sent.
					JSONObject o = new JSONObject();
					try {
						o.put("method", method);
						o.put("param", param);
					} catch (Exception e) {
					}
					UnityMessage.UnitySendMessage(infImplName, "commonMethod", o.toString());
				}
			}

			@Override
			public String getUserData() {
				return getter == null ? "" : getter.getUserData();
			}

			@Override
			public void giveUserReward(String paramString) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "giveUserReward",
							paramString);
				}
			}

			@Override
			public void jumpPage(String paramString) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "jumpPage", paramString);
				}
			}

			@Override
			public void onGotCDKey(String result) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "onGotCDKey", result);
				}
			}

			@Override
			public void onGotPackListData(String packList) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "onGotPackListData", packList);
				}
			}

			@Override
			public void onMailCountChanged(int mailCount) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "onMailCountChanged",
							mailCount + "");
				}
			}

			@Override
			public void reduceUserItems(String paramString) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityMessage.UnitySendMessage(infImplName, "reduceUserItems",
							paramString);
				}
			}
		};
		initAPI(context, ishorizontal, mInf);
	}

	public static boolean isInstallFB() {
		return Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
	}

	public static void jumpToFBPage(String url) {
		// Any URL containing "/groups/" sets the SDKMainActivity flag before the page is opened;
		// other URLs leave it unchanged.
		if (url.contains("/groups/")) {
			SDKMainActivity.isJumpToFBGroup = true;
		}
		FacebookShareManager.jumpToFBPage(url);
	}

	public static void jumpToGP() {
		// The open count is kept in shared preferences and increases on every call, e.g. 2 becomes
		// 3, before the store page for this package is opened through the com.android.vending
		// package.
		int gotoGPTimes = DataCenter.GetIntFromSp("_goto_gp_times", 0);
		DataCenter.SetIntToSp("_goto_gp_times", gotoGPTimes + 1);
		Uri uri = Uri.parse("market://details?id="
				+ AdSDKApi.GetContext().getPackageName());
		Tools.startIntent(AdSDKApi.GetContext(), uri, "com.android.vending");
	}

	public static void loginFBWithCallback(final String objectname) {
		FacebookShareManager.Login(new _Callback() {
			@Override
			public void OnResult(Object par1) {
				FacebookShareManager.FBUser user = (FacebookShareManager.FBUser) par1;
				// A null user means the login failed: OnResult gets "" and the log records "0";
				// otherwise the user's toString is sent and the log records "1".
				if (user != null) {
					UnityMessage.UnitySendMessage(objectname, "OnResult", user.toString());
					AdLogManager.sendNotAdLog("fb_login", 1, "1");
				} else {
					UnityMessage.UnitySendMessage(objectname, "OnResult", "");
					AdLogManager.sendNotAdLog("fb_login", 1, "0");
				}
			}
		});
	}

	public static void sendFBEvent(String eventName, String valueToSum) {
		FacebookShareManager.sendEvent(eventName, valueToSum);
	}

	public static void sendFBValueEvent(String key, double value) {
		FacebookShareManager.sendFBValueEvent(key, value);
	}

	public static void sendGameRequest(final String objectname,
			String message) {
		OnShareResult listenner = new OnShareResult() {
			@Override
			public void OnFailed(Object par1) {
				// Failure sends "0" and success sends "1" as OnResult to the named object.
				UnityMessage.UnitySendMessage(objectname, "OnResult", 0 + "");
			}

			@Override
			public void OnSuccess(Object par1) {
				UnityMessage.UnitySendMessage(objectname, "OnResult", 1 + "");
			}
		};
		FacebookShareManager.sendGameRequest(message, listenner);
	}

	public static void sendImageMessageToFB(String localPath) {
		FacebookShareManager.SendMessage(localPath);
	}

	public static void sendJoinGroupPageShow() {
	}

	public static void sendUrlLog(String url, int type) {
		// Logs are sent only while the network is up, and never for URLs containing "addIosLog".
		if (Sysgetter.isNetWorking() && !url.contains("addIosLog")) {
			Analystics.Send("UrlCheck", url, type + "");

		}
	}

	public static void shareFB(OnShareResult callback, String textInfo) {
		FacebookShareManager.share(textInfo, callback);
	}

	public static void shareFBWithCallback(final String objectname,
			final boolean slient, final String messgage) {
		OnShareResult listenner = new OnShareResult() {
			@Override
			public void OnFailed(Object par1) {
				// slient picks the share path below and is also logged as 1 or 0, next to "1" for
				// success or "0" for failure.
				UnityMessage.UnitySendMessage(objectname, "OnResult", 0 + "");
				AdLogManager.sendNotAdLog("fb_share", slient ? 1 : 0, "0");
			}

			@Override
			public void OnSuccess(Object par1) {
				UnityMessage.UnitySendMessage(objectname, "OnResult", 1 + "");
				AdLogManager.sendNotAdLog("fb_share", slient ? 1 : 0, "1");
			}
		};

		if (slient) {
			ShareFBSlient(listenner, messgage);
		} else {
			shareFB(listenner, messgage);
		}
	}

	public static void shareTwitter(OnShareResult callback, String textInfo,
			String localPath) {

	}

	public static void shareTwitterWithCallback(final String textInfo,
			final String callObjectName, String localPath) {
	}

	public static void showActivityDialog() {
		// The count is incremented in shared preferences before the dialog is queued, so it counts
		// calls, not dialogs that were shown.
		int complainTimes = DataCenter
				.GetIntFromSp("_complaint_times", 0);
		DataCenter.SetIntToSp("_complaint_times", complainTimes + 1);
		AdSDKApi.GetContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog is built and shown on the UI thread through runOnUiThread, so this
				// method can be called from any thread.
				new ComplaintDialog(AdSDKApi.GetContext()).show();
			}
		});
	}

	public static void showDialog(String webUrl) {
		new ShowInfoDialog(Global.gameContext, webUrl).show();
	}

	private static void showExitGame(OnExitGameListener mListener) {
		Logger.i("showExitGame");
		// The listener is stored in a static field before the message is sent, so a later call
		// replaces an earlier listener.
		GPSDK.mListener = mListener;
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	public static void showMailDialog(MailCloseListener mMailListener) {
		// The listener goes into SDKCallbacks before the mail message is queued, so it is in place
		// before the dialog is created on the main thread.
		SDKCallbacks.mMailListener = mMailListener;
		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;
		getHandler((Activity) Global.gameContext).sendMessage(msg);
	}
	
	public static void showToastT(String paramString) {
		Logger.i("showToastT " + paramString);
		Message msg = new Message();
		msg.obj = paramString;
		msg.what = MSG_SHOW_TOAST;
		// The toast is shown through the main-looper handler, because a Toast needs a thread with
		// a Looper and this method may be called from a worker thread.
		getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	private static void synLocalNickname(String res, String nickname) {
		// 更新本地记录
		try {
			// The local nickname is updated only when the response has a status greater than 0,
			// e.g. {"status":1}; a missing status, a status of 0 or less, or text that is not JSON
			// leaves the record unchanged.
			JSONObject json = new JSONObject(res);
			if (json.has("status") && json.getInt("status") > 0) {
				User user = Global.curAccount;
				if (user == null) {
					user = new UserBiz(Global.gameContext)
							.getLastLoginRecord();
				}
				if (user != null) {
					user.nickname = nickname;
					// The change is written to the saved login record, so getNickName also returns
					// it after restart, when Global.curAccount is null.
					new UserBiz(Global.gameContext).saveLoginRecord(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param phone
	 * @param nickName
	 * @param callbackName
	 */
	public static void updateUserInfo(final String phone,
			final String nickName, final String callbackName) {
		Logger.i("updateUserInfo");
		new Thread() {
			public void run() {
				String token = getToken();
				// The server update, the local nickname sync and the callback run in that order on
				// one worker thread, so the local record is updated before Unity gets the result.
				String result = new UserBiz(Global.gameContext).updateUser(
						nickName, phone, token);
				synLocalNickname(result, nickName);
				UnityMessage.UnitySendMessage("SDKLinkUI", callbackName, result);
			}
		}.start();
	}

	/**
	 * 上传排行榜分数
	 * 
	 * @param score
	 * @param callbackName
	 */

	public static void uploadRankScoreT(final int score,
			final String callbackName) {
		Logger.i("uploadRankScoreT:" + score + " , " + callbackName);
		new Thread() {
			@Override
			public void run() {
				// Like getRanksDataT, the result goes to SDKLinkUI with callbackName as the method
				// name.
				String result = PlaneBiz.getInstance().uploadRankScore(score);
				Logger.i("uploadRankScoreT result:" + result);
				UnityMessage.UnitySendMessage("SDKLinkUI", callbackName, result);
			}
		}.start();
	}

	public static void uploadScoreToFBWithCallback(String callbackName,
			int score) {
	}

	public static void uploadUserRankDataT(final String callbackName) {
		Logger.i("uploadUserRankDataT:" + callbackName);
		new Thread() {
			@Override
			public void run() {
				// The request runs on a new thread and its result string is passed to SDKLinkUI
				// unchanged.
				String result = PlaneBiz.getInstance().uploadUserRankData();
				Logger.i("uploadUserRankDataT result:" + result);
				UnityMessage.UnitySendMessage("SDKLinkUI", callbackName, result);
			}
		}.start();
	}

	public static void ShareFBSlient(OnShareResult callback, String textInfo) {
	}

}
