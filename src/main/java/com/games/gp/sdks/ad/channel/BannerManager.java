/*
 * Keeps one banner container layered over the current activity and rotates banners among the
 * channels that are ready. Public calls post messages to a lazily created Handler on the main
 * looper, which hides, shows or replaces the container on the UI thread. The root layout, the
 * container, each unit's view and each unit's shown flag are cached in Redis under string keys, so
 * the layouts are built once and then reused. Rotation reschedules itself every banner_change_time
 * milliseconds. Each time it picks the ready banner with the fewest loops and gives it the layout
 * of the banner it replaces.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;

public class BannerManager {
	/**
	 * Set true by ResumeBanner and addBannerView, and false by HideBanner; doReplaceBanner swaps
	 * banners only while it is true.
	 */
	public static boolean isBannerShown = false;
	/**
	 * Height in pixels of the last measured banner view, taken at its first pre-draw and again on
	 * each resume.
	 */
	public static int bannerHeight = 0;

	private static final int MSG_HIDE_BANNER = 1;
	private static final int MSG_RESUME_BANNER = 2;
	private static final int MSG_REPLACE_BANNER = 3;
	private static final String BANNER_CONTAINER_LARGE = "banner_container_large";
	private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";

	//隐藏banner
	public static void HideBanner() 
	{
		Logger.e("HideBanner>>>>>");
		// The pending replace is dropped, so rotation stops until ResumeBanner schedules it again.
		getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
		getHandler().removeMessages(MSG_REPLACE_BANNER);
		isBannerShown = false;
	}
	//恢复banner
	public static void ResumeBanner()
	{
		Logger.e("ResumeBanner: " + bannerHeight);
		getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
		// Removing the old message before sending a new one keeps at most one replace pending, so
		// repeated resumes do not stack timers.
		if(needBannerChange()){
			getHandler().removeMessages(MSG_REPLACE_BANNER);
			getHandler().sendEmptyMessageDelayed(MSG_REPLACE_BANNER, getBannerChangeTime());
		}
		
		isBannerShown = true;
	}

	//banner添加一个view
	public static void addBannerView(final View view,PushItem push) 
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Counts this push as shown once, which feeds the fewest-loops choice in doReplaceBanner.
		if(push != null){
			 push.mCurrentLoopCount ++;
		 }
		getBannerContainer().addView(view, params);

		isBannerShown = true;
		// The listener removes itself on the first pre-draw, so the height is captured once;
		// returning false cancels that single frame's draw.
		view.getViewTreeObserver().addOnPreDrawListener(

		new ViewTreeObserver.OnPreDrawListener() {
			@Override public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				bannerHeight = view.getHeight();
				Logger.e("addBannerView view.getHeight(): " + view.getHeight());
				Logger.e("addBannerView view.getMeasuredHeight(): " + view.getMeasuredHeight());
				return false;
			}
		});
	}

	/**
	 * A full-screen layout added over the activity content; it is reached only through
	 * getRootView, which caches it.
	 */
	private static ViewGroup createRootView(){
		Activity mActivity = AdSDKApi.GetContext();
		RelativeLayout rl = new RelativeLayout(mActivity);    
		mActivity.addContentView(rl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return rl;
	}

	private static ViewGroup createView(){
		Activity mActivity = AdSDKApi.GetContext();
		ViewGroup root = getRootView();
		RelativeLayout bannerLayout = new RelativeLayout(mActivity);    
		bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bannerLayout);
		return bannerLayout;
	}

	/**
	 * Runs on the main thread from MSG_REPLACE_BANNER. It picks the next ready banner, shows it
	 * through its channel, and reuses the layout of the view it replaces.
	 */
	private static void doReplaceBanner() {
		Logger.e("doReplaceBanner ：" + isBannerShown);
		if (!needBannerChange()) {
			return;
		}
		
		ViewGroup container = getBannerContainer();
		View replacedContainer = null;
		// This loop only logs the children.
		for(int i=0;i<container.getChildCount();i++){
			View v = container.getChildAt(i);
			Logger.e("doReplaceBanner : " + i+", " + v + ", " + v.getVisibility());
		}
		// While the banner is hidden there is no swap, but the check comes back one interval
		// later, so rotation resumes without a new resume call.
		if (!isBannerShown)
		{
			getHandler().removeMessages(MSG_REPLACE_BANNER);
			getHandler().sendEmptyMessageDelayed(MSG_REPLACE_BANNER, getBannerChangeTime());
			return;
		}
		PushItem push = null;
		// Only a strictly smaller count replaces the pick, so ties go to the earliest item. For
		// loop counts [2,1,1] the item at index 1 is chosen.
		int minLoopCount = 9999;
		
		ArrayList<PushItem> readyPushList = PushPoolManager.getReadysChannel(PushType.Banner);
		if (readyPushList!=null && readyPushList.size() > 0) {
			for (int i = 0; i < readyPushList.size(); i++) {
				PushItem candidate = readyPushList.get(i);
				if (minLoopCount > candidate.mCurrentLoopCount) {
					minLoopCount = candidate.mCurrentLoopCount;
					push = candidate;
				}
			}
		}
		
		// With no banner ready, the replace is tried again one interval later.
		if (push == null) {
			getHandler().removeMessages(MSG_REPLACE_BANNER);
			getHandler().sendEmptyMessageDelayed(MSG_REPLACE_BANNER, getBannerChangeTime());
			return;
		}
		
		// Raising the count makes the next rotation prefer another banner.
		push.mCurrentLoopCount++;
		
		BaseChannel currentManager = BaseChannel.mCurrentBannerChannel;
		
		BaseChannel newManager = push.mChannel.Manager();
		// On a channel switch, the previous channel's last banner is hidden and its layout is
		// kept. Otherwise the chosen unit's own cached view supplies the layout.
		if(currentManager != newManager && currentManager != null){
			Logger.e("doReplaceBanner switch banner channel");
			PushItem lastPush = currentManager.getStatus(PushType.Banner).mPushItem;
			if(lastPush != null){
				replacedContainer = getBannerView(lastPush.mUnitId);//切换渠道，保留最后一个渠道的UI位置和大小
				if(replacedContainer != null)
					replacedContainer.setVisibility(View.GONE);
			}
		}else{
			replacedContainer = getBannerView(push.mUnitId);//切换Banner，保留此播放Banner的UI位置和大小
		}

		BaseChannel.ChannelStatus cs = newManager.getStatus(PushType.Banner);
		// Uses the new channel's banner position, or 0 when it has no status.
		int position = (cs == null) ? 0 : cs.mPosition;
		newManager.showBanner(position,push);

		// Expects a view already cached under push.mUnitId through setBannerView.
		View newContainer = getBannerView(push.mUnitId);
		
		newContainer.setVisibility(View.VISIBLE);//显示新Banner
		newContainer.forceLayout();
		
		// Copying the replaced view's params puts the new banner in the same place and at the same
		// size.
		if(replacedContainer != null){
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)replacedContainer.getLayoutParams();
			if(rp != null){
				newContainer.setLayoutParams(rp);//使用replace的View所在的位置和大小
			}
		}
		// ResumeBanner shows the container, remeasures the height and schedules the next replace.
		// The current channel is recorded only after that.
		ResumeBanner();
		BaseChannel.mCurrentBannerChannel = newManager;
	}

	private static int getBannerChangeTime() {
		// The interval is in milliseconds, with a default of 30000; a value of 0 or less turns
		// rotation off through needBannerChange.
		return (int) GPSDK.getRemoteLongParam("banner_change_time", 30000L);
	}
	
	private static Handler mHandler = null;

	private static Handler getHandler()
	{
		if(mHandler != null)return mHandler;
		// Bound to the main looper, so every view change runs on the UI thread whatever thread the
		// caller uses.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case MSG_HIDE_BANNER: {
					final ViewGroup container = getBannerContainer();
					if (container != null && container.getChildCount() != 0) {
						container.setVisibility(View.GONE);
						break;
					}
					return;
				}
				case MSG_REPLACE_BANNER:
					doReplaceBanner();
					break;
				case MSG_RESUME_BANNER: {
					final ViewGroup container = getBannerContainer();
					if (container != null) {
						container.setVisibility(View.VISIBLE);
						try {
							// bannerHeight ends as the height of the last visible child.
							for(int i=0;i<container.getChildCount();i++){
								View v = container.getChildAt(i);
								if(v != null && v.getVisibility() == View.VISIBLE){
									bannerHeight = v.getHeight();
									Logger.e("currentBannerHeight:" + bannerHeight);
								}
							}
						}
						 catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					return;
				}
				default:
					break;
				}
				super.dispatchMessage(msg);
			}
		};
		return mHandler;
	}

	public static ViewGroup getBannerContainer(){
		// On the first call the container is built inside the root view, made transparent and
		// cached.
		ViewGroup rl = (ViewGroup)Redis.getKey(BANNER_CONTAINER_LARGE);
		if(rl == null){
			rl = createView();
			rl.setBackgroundColor(Color.TRANSPARENT);
			Redis.setKey(BANNER_CONTAINER_LARGE, rl);
		}
		return rl;
	}
	
	private static boolean needBannerChange()
	{
		return getBannerChangeTime() > 0;
	}
	
	private static ViewGroup getRootView(){
		ViewGroup rl = (ViewGroup)Redis.getKey(CUSTOM_VIEW_CONTAINER);
		if(rl == null){
			rl = createRootView();
			Redis.setKey(CUSTOM_VIEW_CONTAINER, rl);
		}
		return rl;
	}
	
	/**
	 * Unlike the static flag, this checks real visibility: the container must be visible and hold
	 * at least one visible child.
	 */
	public static boolean isBannerShown(){
		ViewGroup container = (ViewGroup)Redis.getKey(BANNER_CONTAINER_LARGE);
		if(container != null && container.getVisibility() == View.VISIBLE){
			for(int i=0;i<container.getChildCount();i++){
				View v = container.getChildAt(i);
				if(v != null && v.getVisibility() == View.VISIBLE){
					return true;
				}
			}
		}
		return false;
	}
	
	private static String getBannerViewKey(String key){
		// Keys become "_banner_view_" or "_banner_status_" plus the unit id, so a unit's view and
		// flag never share a key.
		return "_banner_" + key;
	}
	
	public static void setBannerView(String UnitId, View view){
		Redis.setKey(getBannerViewKey("view_" + UnitId), view);
	}
	
	public static View getBannerView(String UnitId){
		return (View)Redis.getKey(getBannerViewKey("view_" + UnitId));
	}
	
	public static void setBannerStatus(String UnitId, boolean isshown){
		Redis.setKey(getBannerViewKey("status_" + UnitId), Boolean.valueOf(isshown));
	}
	
	public static boolean getBannerStatus(String UnitId){
		Object obj = Redis.getKey(getBannerViewKey("status_" + UnitId));
		// A status that was never set reads as false.
		return (obj == null) ? false : ((Boolean)obj).booleanValue();
	}
}
