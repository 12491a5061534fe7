/*
 * Loads the ad configuration and routes ad display and its result callbacks onto the main thread.
 * `loadNetData` takes the config from the server, then from the SharedPreferences cache, then from
 * the built-in default. A status of 1 leads, possibly after a consent dialog, to `dealAdData`,
 * which fills `PushPoolManager` and `ChannelManager` and then posts `MSG_DATA_COMPLETED` to start
 * channel initialisation. The show methods store each `PushAdConfig` under its type and position
 * and post `MSG_PLAY`. The `OnPlay*` methods look that config up again and post result messages,
 * which the handler turns into calls on the config's callback. The shared state is the config map,
 * the `isLoadingData` flag and the lazily created main-thread handler.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告控制层，分两部分：
 * 1. 数据请求，包括对参数的处理，数据缓存本地存取等
 * 2. 广告展示
 *
 */
public class AdController {
	/**
	 * Holds the last config shown for each type and position. A later show with the same pair
	 * replaces the entry, so result callbacks go to the newest config.
	 */
	private HashMap<String, PushAdConfig> mConfigMap = new HashMap<String, PushAdConfig>();
	private void AddPushConfig(PushAdConfig config){
		if(config != null){
			Logger.e("AddPushConfig " + config.realAdType + ", " + config.position);
			// `GetConfig` rebuilds the key in this same format from `act` and `pos`. The two must
			// stay in step, or every lookup returns null.
			String skey = config.realAdType+"_"+config.position;
			mConfigMap.put(skey, config);
		}
	}
	/**
	 * Returns null when nothing was recorded for the pair. The handler then skips the callback.
	 */
	private PushAdConfig GetConfig(PushType act, int pos){
		Logger.e("OnPlaySuccess " + act + ", " + pos);
		String skey = act+"_"+pos;
		PushAdConfig config = null;
		if(mConfigMap.containsKey(skey)){
			config = mConfigMap.get(skey);
		}
		return config;
	}
	/**
	 * Results are posted to the main-thread handler instead of being called directly, so the
	 * callback runs on the main thread whatever thread reports the result.
	 */
	public void OnPlayFailed(PushType act, int pos){
		PushAdConfig config = GetConfig(act, pos);
		Message message = new Message();
		message.what = MSG_PLAY_FAILED;
		message.obj = config;
		getHandler().sendMessage(message);
	}
	public void OnPlaySuccess(PushType act, int pos){
		PushAdConfig config = GetConfig(act, pos);
		Message message = new Message();
		message.what = MSG_PLAY_SUCCESS;
		message.obj = config;
		getHandler().sendMessage(message);
	}
	public void OnPlaySkip(PushType act, int pos){
		Message message = new Message();
		message.what = MSG_PLAY_SKIP;
		message.obj = GetConfig(act, pos);
		getHandler().sendMessage(message);
	}
	private static AdController instance = null;
	private AdController(){
		
	}
	public static AdController getInstance(){
		// Created on the first call and reused after that.
		if(instance == null) instance = new AdController();
		return instance;
	}
	
	/**
	 * 加载广告配置：依次尝试服务器、本地缓存、默认配置
	 */
	public void loadNetData(){
		Logger.d("loadNetData...:"+isLoadingData);
		// Set here and cleared in the finally of dealAdData, or when no usable config was found so
		// that a later load can run. While the consent dialog is waiting for an answer, further
		// calls return here.
		if(isLoadingData){
			Logger.d("正在请求数据中，不需要重复请求...");
			return;
		}
		isLoadingData = true;
		try {
			// Tries the server first. An empty result falls through to the cache.
			String serverADConfig = ADNet.getInstance().LoadServerAdConfig();
			Logger.e("loadNetData => " + serverADConfig);
			if(TextUtils.isEmpty(serverADConfig)){
				serverADConfig = DataCenter.GetStringFromSp("ad_config_cache_pre", "");
				Logger.d("缓存中读取到配置:" + serverADConfig);
				// A failed fetch is reported only while the device reports a network connection,
				// so being offline is not counted as a server failure.
				if (Sysgetter.isNetWorking()) {
					NetChecker.SendAdConfigResult(false);
				}
			}else{
				// A successful fetch replaces the cached copy, so the next failed fetch reuses
				// this one.
				DataCenter.SetStringToSp("ad_config_cache_pre", serverADConfig);
				NetChecker.SendAdConfigResult(true);
			}
			
			if(TextUtils.isEmpty(serverADConfig)){
				serverADConfig = DataCenter.loadDefaultAdConfig();
				Logger.d("本地默认配置:" + serverADConfig);
			}
			
			// No source gave a config. The flag is cleared first so that the delayed reload can
			// run `loadNetData` again. The reload is tried only if `PushController` allows it, and
			// 30 seconds later.
			if(TextUtils.isEmpty(serverADConfig)){
				Logger.d("没有获取到服务器数据");
				isLoadingData = false;
				if(PushController.canReloadConfig()){//尝试重新载入一次
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							PushController.tryReloadAdConfig();
						}
					}, 30*1000);
				}
			}else{
				final JSONObject retJson  = new JSONObject(serverADConfig);
				// Only status 1 goes on to dealAdData or the consent dialog, which clear the flag.
				isLoadingData = JsonUtils.GetInt(retJson, "status", 0) == 1;
				if(retJson.has("status")){
					int status = JsonUtils.GetInt(retJson, "status", 0);
					if(status == 1){
						// The consent dialog is needed when the server marks the user with `is_eu`
						// = 1. A stored GDPR status of true cancels it, and testers always get it.
						boolean showGDPR = (JsonUtils.GetInt(retJson, "is_eu", 0) == 1);
						Logger.e("showGDPR="+showGDPR);
						showGDPR = AdSDKApi.getGDPRStatus() ? false : showGDPR;
						Logger.e("showGDPR="+showGDPR);
						
						if (Utils.isTester()) {
							showGDPR = true;
						}
						
						if (showGDPR) {
							// Once any answer has been recorded, the dialog is not shown again and
							// parsing goes ahead directly.
							if (AdSDKApi.getIsAlreadyGDPR()) {
								dealAdData(retJson);
							} else {
								// The dialog is built on the main thread. Either answer stores the
								// consent value, marks the question as answered and then parses
								// the config, so ads load in both cases.
								getHandler().post(new Runnable() {
									@Override
									public void run() {
										new ServerDialog(AdSDKApi.GetContext(), new OnShareResult() {
											@Override
											public void OnSuccess(Object data) {
												AdSDKApi.setGDPRStatus(true);
												AdSDKApi.setIsAlreadyGDPR();
												dealAdData(retJson);
											}
											
											@Override
											public void OnFailed(Object data) {
												AdSDKApi.setGDPRStatus(false);
												AdSDKApi.setIsAlreadyGDPR();
												dealAdData(retJson);
											}
										}).show();
									}
								});
							}
						} else {
							dealAdData(retJson);
						}
					}
				}
			}
		} catch (Exception e1) {
			isLoadingData = false;
			Logger.printStackTrace(e1);
		}
	}
	
	private void dealAdData(JSONObject retJson) {
		try {
			// Each `coverParam` entry can yield several advance configs. All of them are added to
			// the pool.
			if (retJson.has("coverParam")) {
				JSONArray paramArray = retJson.optJSONArray("coverParam");
				if (paramArray != null && paramArray.length() > 0) {
					for (int i = 0; i < paramArray.length(); i++) {
						List<ADAdvanceConfig> parserADAdvance = ADAdvanceConfig.Parse(paramArray.getJSONObject(i));
						if (parserADAdvance != null && parserADAdvance.size() != 0) {
							for (int j = 0; j < parserADAdvance.size(); j++) {
								PushPoolManager.addAdvanceConfig(parserADAdvance.get(j));
							}
						}
					}
				}
			}
			// Each element describes one pool, its `ad_type`. Its `ad_detail` strings each
			// describe one ad unit.
			JSONArray config = retJson.optJSONArray("data");
			if(config != null && config.length()>0){
				for (int i = 0; i < config.length(); i++) {
					JSONObject configJson = config.getJSONObject(i);
					Logger.e("parse data:" + configJson.toString());
					int typeval = configJson.optInt("ad_type", -1);
					PushType poolType = PushType.Parse(typeval);
					if(poolType == PushType.Null){
						Logger.e("ad_type is null");
						continue;
					}
					//进行数据配置解析
					JSONArray detailArray = configJson.optJSONArray("ad_detail");
					ChannelType channelType = ChannelType.Null;
					if(detailArray == null){
						Logger.e("ad_detail is null");
						continue;
					}
					for (int j = 0; j < detailArray.length(); j++) {
						String adDetailItem = detailArray.getString(j);
						if(TextUtils.isEmpty(adDetailItem)){
							Logger.e("adDetailItem is empty");
							continue;
						}
						if(!adDetailItem.contains("|")){
							Logger.e("adDetailItem do not contain split");
							continue;
						}
						// The -1 limit keeps trailing empty fields, so a string ending in "|" with
						// seven separators still gives 8 fields. The fields are: 0 channel, 1
						// priority or rate, 2 daily cap, 3 per-loop cap, 4 unit type, 5 app id, 6
						// unit id, 7 app key.
						String[] detailStrs = adDetailItem.split("\\|", -1);
						if(detailStrs.length < 8){
							Logger.e("detailStrs lenght error: " + detailStrs.length);
							continue;
						}
						channelType = ChannelType.paresType(detailStrs[0].trim());
						if(channelType == ChannelType.Null){
							Logger.e("channelType is null");
							continue;
						}
						// A non-numeric field throws here or in the `parseInt` calls below. That
						// jumps to the outer catch, which skips every remaining entry and
						// `MSG_DATA_COMPLETED`.
						int typeUnitVal = Integer.parseInt(detailStrs[4]);
						PushType unitPushType = PushType.Parse(typeUnitVal);
						if(unitPushType == PushType.Null){
							Logger.e("pushType is null");
							continue;
						}
						// The first detail seen for a channel sets its app id and key. Later
						// details for the same channel do not change them.
						PushChannelItem channelItem = PushPoolManager.getPushChannelConfig(channelType);
						if(channelItem == null){//添加渠道配置
							channelItem = new PushChannelItem();
							channelItem.mChannel = channelType;
							channelItem.mAppId = detailStrs[5].trim();
							if(detailStrs.length>=8)
								channelItem.mAppKey = detailStrs[7].trim();
							PushPoolManager.addPushChannelConfig(channelItem);
						}
						//解析一个配置数据
						PushItem pushItem = new PushItem();
						pushItem.mChannel = channelType;
						pushItem.mPoolType = poolType;
						pushItem.mUnitType = unitPushType;
						pushItem.mPriorityOrRate = Integer.parseInt(detailStrs[1].trim());
						pushItem.mUnitId = detailStrs[6].trim();
						pushItem.mUnitMaxTimeOneDay = Integer.parseInt(detailStrs[2].trim());
						pushItem.mUnitMaxTimeOneLoop = Integer.parseInt(detailStrs[3].trim());
						PushPoolManager.addPushItem(poolType, pushItem);
						//只有能够有请求次数的，才加入到预加载缓存池中
						if(!PushController.isPushItemHasPlayTimeToday(pushItem)){
							Logger.e(pushItem+"   ==>"+"已经没有播放的次数了, 不添加到缓存池");
						}else{
							//加入到总的初始化池中
							ChannelManager.addChannel(unitPushType, channelType);
						}
					}
					//解析池的popup类型：0 为概率，其他为顺序
					PopType popType = configJson.optInt("pop_type", 1) == 0 ? PopType.概率 : PopType.顺序;
					PushPoolManager.setPopType(poolType, popType);
					//解析 CD 
					if(poolType == PushType.AD){
						int cd = configJson.optInt("ad_cd", 0);
						// `ad_cd` is in seconds, so 30 becomes 30000 ms. It applies only to the
						// `AD` pool.
						PushController.setVideoRevert2ADCDTime(cd*1000);
					}
				}
				// Sent only when `data` holds at least one pool. It starts channel initialisation
				// and the first show on the main thread.
				getHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
			}
		} catch (Exception e) {
			Logger.e("parse error");
			Logger.printStackTrace(e);
		}finally{
			// Clears the flag on both success and failure, ending the load that set it.
			isLoadingData = false;
		}
	}

	private boolean isLoadingData = false;
	
	/**
	 * 显示一个插屏广告
	 */
	public void showAd(PushAdConfig config) {
		// Marks an ad as playing for 5 seconds, after which a delayed task clears the mark
		// regardless of how playback went.
		AddPushConfig(config);
		DataCenter.setIsADPlaying(true);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DataCenter.setIsADPlaying(false);
			}
		}, 5*1000);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}
	
	/**
	 * 显示一个视频广告
	 */
	public void showVideo(PushAdConfig config){
		AddPushConfig(config);
		// Same pattern as for ads, with a 10-second window.
		DataCenter.setIsVideoPlaying(true);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DataCenter.setIsVideoPlaying(false);
			}
		}, 10*1000);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}
	
	/**
	 * 显示Banner广告
	 */
	public void showBanner(PushAdConfig config){
		AddPushConfig(config);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}
	
	/**
	 * 显示Native广告
	 */
	public void showNative(PushAdConfig config){
		AddPushConfig(config);
		getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
	}
	
	private Handler mHandler = null;
	private Handler getHandler(){
		if(mHandler != null) return mHandler;
		// Bound to the main looper, so every message below is handled on the UI thread.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(android.os.Message msg) {
				PushAdConfig config = null;
				if(msg.obj instanceof PushAdConfig){
					config = (PushAdConfig)msg.obj;
				}
				switch (msg.what) {
				case MSG_PLAY:
					// Here `msg.obj` is cast directly, so a `MSG_PLAY` config must be non-null and
					// carry an item.
					displayAd((PushAdConfig)msg.obj);
					break;
				case MSG_DATA_COMPLETED:
					ChannelManager.startInit();
					AdSDKApi.Show(0, null);
					break;
				case MSG_PLAY_SKIP:
					if(config != null){
						if(config.callback != null){
							Logger.d("播放跳过");
							config.callback.OnSkip(config.realAdType.value);
						}
					}
					break;
				case MSG_PLAY_FAILED:
					if(config != null){
						if(config.callback != null){
							Logger.d("播放失败");
							config.callback.OnFail(config.realAdType.value);
						}
					}
					break;
				case MSG_PLAY_SUCCESS:
					if(config != null){
						if(config.callback != null){
							// Counts today's successful play before notifying the caller. The
							// count is only recorded when the config has a callback.
							PushController.addPlaySuccessTimesToDay(config.position, config.mItem);
							Logger.d("播放成功 >>" + config.realAdType);
							config.callback.OnSuccess(config.realAdType.value);
						}
					}
					break;
				case MSG_PLAY_MAX_LIMIT:
					if(config != null){
						if(config.callback != null){
							config.callback.OnLimit(config.realAdType.value);
						}
					}
					break;
				case MSG_SHOW_TOAST:
					Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		return mHandler;
	}
	
	private final void displayAd(PushAdConfig mConfig) {
		final BaseChannel channel;
		Logger.e("展示广告 [" + mConfig.position + ", " + mConfig.mItem + "]");
		// The channel is picked by the item's channel. The unit type then picks the show method,
		// and other types are ignored.
		channel = ChannelManager.getChannel(mConfig.mItem.mChannel);
		switch (mConfig.mItem.mUnitType) {
		case AD:
			channel.showAd(mConfig.position, mConfig.mItem);
			break;
		case Video:
			channel.showVideo(mConfig.position, mConfig.mItem);
			break;
		case Banner:
			channel.showBanner(mConfig.position, mConfig.bgColor, mConfig.flag, mConfig.mItem);
			break;
		case Native:
			channel.showNative(mConfig.xOfLeftBottom, mConfig.yOfLeftBottom, mConfig.height, mConfig.position, mConfig.bgColor, mConfig.mItem);
			break;
		default:
			break;
		}
	}

	/**
	 * These codes are the only thing the handler switches on, so each value must stay distinct.
	 */
	private static final int MSG_PLAY = 2;
	private static final int MSG_DATA_COMPLETED = 4;
	private static final int MSG_PLAY_FAILED = 5;
	private static final int MSG_PLAY_SUCCESS = 6;
	private static final int MSG_PLAY_MAX_LIMIT = 9;
	private static final int MSG_SHOW_TOAST = 10;
	private static final int MSG_PLAY_SKIP = 57;

	/**
	 * Routes the text through the handler so the toast is made on the main thread.
	 */
	private void showToast(String string) {
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		msg.obj = string;
		getHandler().sendMessage(msg);
	}

}
