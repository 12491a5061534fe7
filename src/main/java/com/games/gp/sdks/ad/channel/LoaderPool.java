/*
 * Tracks ad load results per channel, ad type and unit in a success list and a fail list, and
 * schedules delayed retries after failures. addLoadFail moves a unit into the fail list and picks
 * a delay from reloadTimes by its fail count, plus 5 seconds for each retry already queued for the
 * same channel and type. It then posts a message to a main-looper handler, which later asks the
 * channel to reload. addSuccessLoad resets the count, cancels the pending retry and moves the unit
 * to the success list. Both public methods, and the handler's queue update, lock on
 * LoaderPool.class.
 */
package com.games.gp.sdks.ad.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 管理广告加载失败的情况
 *
 */
public class LoaderPool {
    //成功加载池记录
    private static final ArrayList<PoolItem> successMap = new ArrayList<>();
    //失败加载池记录
    private static final ArrayList<PoolItem> failMap = new ArrayList<>();
    //预约多少秒重新加载广告
    private static final int reloadTimes[] = new int[]{60, 180, 360, 600};

    /**
     * Pending-retry count per channel_type key (see getKey). Each scheduled retry adds 5 seconds
     * to later retries with the same key, and the handler counts it back down when the retry
     * fires.
     */
    private static final HashMap<String, Integer> reloadQueue = new HashMap<>();
    /**
     * Created lazily by getHandler. Retry messages are told apart by each item's reloadMsgId.
     */
    private static Handler mHandler = null;

    /**
     * 广告加载成功
     *
     * @param mChannel 广告商
     * @param mType    广告类型
     * @param mUnit    广告id
     */
    public static void addSuccessLoad(ChannelType mChannel, PushType mType, String mUnit) {
        synchronized (LoaderPool.class) {
            // Reusing the fail-list item keeps its reloadMsgId, so the retry scheduled for it can
            // be cancelled below.
            PoolItem item = find(mChannel, mType, mUnit, failMap);
            if (item == null) {
                item = new PoolItem();
                item.mChannel = mChannel;
                item.mType = mType;
                item.mUnit = mUnit;
            }
            item.cacheTime = System.currentTimeMillis();
            item.failTimes = 0;

            boolean removed = remove(mChannel, mType, mUnit, failMap);
            Logger.d("[" + mChannel + ", " + mType + ", " + mUnit + "]加载成功，从失败表中移除>>" + removed);
            //找到该广告后，先移除之前所有预约的重新请求
            getHandler().removeMessages(item.reloadMsgId);

            // An entry already in the success list is kept as it is, so each channel/type/unit
            // appears there at most once.
            PoolItem temp = find(mChannel, mType, mUnit, successMap);
            if (temp == null) {
                successMap.add(item);
            }
            String key = getKey(mChannel, mType);
            // Resetting the count for the whole channel/type removes the stagger for later
            // failures of any unit with this key.
            reloadQueue.put(key, 0);
            printPool();
        }
    }

    /**
     * 加载广告失败->管理加载，预约重新加载广告
     */
    public static final void addLoadFail(ChannelType mChannel, PushType mType, String mUnit) {
        synchronized (LoaderPool.class) {
            // The remote ad_reload_times value caps retries and defaults to reloadTimes.length
            // (4). Zero or less skips all handling, leaving both lists untouched.
            int temp = (int) GPSDK.getRemoteLongParam("ad_reload_times", reloadTimes.length);
            if (temp > 0) {
                //重新加载次数
                int maxReloadTimes = Math.min(temp, reloadTimes.length);

                PoolItem item = find(mChannel, mType, mUnit, failMap);
                if (item == null) {
                    item = new PoolItem();
                    item.mChannel = mChannel;
                    item.mType = mType;
                    item.mUnit = mUnit;
                    failMap.add(item);
                }
                item.cacheTime = System.currentTimeMillis();

                //将Ad移动到fail中去
                remove(mChannel, mType, mUnit, successMap);
                int failTimes = item.failTimes;
                // Once failTimes reaches the cap, no message is posted, and the item stays in the
                // fail list until a success.
                if (failTimes < maxReloadTimes) {
                    int delay = reloadTimes[failTimes];
                    String key = getKey(mChannel, mType);
                    int currentQueueNumber = 0;
                    if (reloadQueue.containsKey(key)) {
                        currentQueueNumber = reloadQueue.get(key);
                    }
                    // Staggers retries for the same channel and type. For example, a third failure
                    // (failTimes 2) with two retries already queued waits 360 + 2 * 5 = 370
                    // seconds.
                    delay += currentQueueNumber * 5;
                    // A fresh message id lets addSuccessLoad cancel this item's pending retry
                    // through removeMessages.
                    item.reloadMsgId = new Random().nextInt();
                    item.failTimes++;

                    Logger.d(delay + "秒之后尝试重新加载广告:[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + "]");
                    Message msg = new Message();
                    msg.what = item.reloadMsgId;
                    msg.obj = item;
                    // The delay is in seconds, so it is converted to milliseconds for the handler.
                    getHandler().sendMessageDelayed(msg, delay * 1000);

                    currentQueueNumber++;
                    reloadQueue.put(key, currentQueueNumber);
                } else {
                    Logger.d("尝试次数已经使用完，不再重新加载广告:[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + "]");
                }
                printPool();
            }
        }
    }

    /**
     * Linear search that matches channel and type by identity and unit by equals. mUnit must not
     * be null when the list holds items. Returns null if nothing matches.
     */
    private static final PoolItem find(ChannelType mChannel, PushType mType, String mUnit, ArrayList<PoolItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PoolItem item = list.get(i);
                if (item != null && item.mChannel == mChannel && item.mType == mType && mUnit.equals(item.mUnit)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The handler runs each retry on the main thread, whatever thread scheduled it.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PoolItem item = (PoolItem) msg.obj;
                    if (item != null) {
                        String key = getKey(item.mChannel, item.mType);
                        // Counts down under the same lock the public methods use. A missing key
                        // starts from 1, so it ends at 0.
                        synchronized (LoaderPool.class) {
                            int currentQueueNumber = 1;
                            if (reloadQueue.containsKey(key)) {
                                currentQueueNumber = reloadQueue.get(key);
                            }
                            currentQueueNumber--;
                            reloadQueue.put(key, currentQueueNumber);
                        }

                        PushItem pushItem = new PushItem();
                        pushItem.mChannel = item.mChannel;
                        pushItem.mUnitType = item.mType;
                        pushItem.mUnitId = item.mUnit;
                        // Reloads only when the channel has no ready ad for this unit and
                        // PushPoolManager still allows loading it. Otherwise the retry ends
                        // without being rescheduled.
                        if (!ChannelManager.getChannel(item.mChannel).isReady(pushItem)) {
                            if (PushPoolManager.checkCanLoadUnit(item.mChannel, item.mType, item.mUnit)) {
                                ChannelManager.getChannel(item.mChannel).reloadAd(item.mType, item.mUnit);
                                Logger.d("尝试重新加载广告:[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + "]");
                            }
                        }
                    }
                }
            };
        }
        return mHandler;
    }

    /**
     * The unit is left out of the key, so all units of one channel and ad type share one queue
     * count.
     */
    private static String getKey(ChannelType channelType, PushType pushType) {
        return "" + channelType + "_" + pushType;
    }

    private static void printPool() {
        Logger.d("成功列表:");
        for (int i = 0; i < successMap.size(); i++) {
            PoolItem item = successMap.get(i);
            Logger.d("[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + ", " + item.failTimes + "]");
        }
        Logger.d("失败列表:");
        for (int i = 0; i < failMap.size(); i++) {
            PoolItem item = failMap.get(i);
            Logger.d("[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + ", " + item.failTimes + "]");
        }
    }

    /**
     * Removes only the first match and reports whether one was found, using the same matching as
     * find.
     */
    private static final boolean remove(ChannelType mChannel, PushType mType, String mUnit, ArrayList<PoolItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PoolItem item = list.get(i);
                if (item != null && item.mChannel == mChannel && item.mType == mType && mUnit.equals(item.mUnit)) {
                    list.remove(item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 记录已经加载过的广告信息
     *
     */
    private static class PoolItem {
        public ChannelType mChannel;
        public PushType mType;
        public String mUnit;
        /**
         * Epoch milliseconds of the latest success or failure report.
         */
        public long cacheTime;
        /**
         * Failures since the last success; this is the index into reloadTimes for the next delay.
         */
        public int failTimes = 0;
        /**
         * The what value of the scheduled retry message; it stays 0 until a failure schedules one.
         */
        public int reloadMsgId = 0;
    }
}
