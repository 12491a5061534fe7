/*
 * Holds static counters and timers for ad pacing. Daily play counts are kept in DataCenter storage
 * under keys that contain the yyyy-MM-dd day string, so counts start from zero when the date
 * changes. addPlaySuccessTimesToDay bumps the per-position count and the per-item count together.
 * In-memory timestamps drive a 35-second cooldown for converting video to AD and a settable
 * cooldown for reverting, and a counter limits config reloads to three per process.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.util.DataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushController {
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static long lastVideoAutoConvertToADTime = 0;
    private static int mReloadConfigTimes = 0;
    private static long lastReverseAdTime = 0;
    private static long mVideoChangeADCDTime = 0;

    public static boolean canAutoConvertVideoToAD() {
        // The initial value of 0 makes the first check pass. After a conversion at time t, the
        // result stays false until t + 35000 ms.
        return System.currentTimeMillis() - lastVideoAutoConvertToADTime >= 35 * 1000;
    }

    public static boolean canReloadConfig() {
        // True until tryReloadAdConfig has been called 3 times.
        return mReloadConfigTimes < 3;
    }

    public static int getAdPlayedTimesToDayAtPosition(int position) {
        // The key is "position_", the position, "_" and the day string, so each position has its
        // own count per day.
        return DataCenter.GetIntFromSp("position_" + position + "_" + getDayKey(), 0);
    }

    public static void setLastVideoToAdTime() {
        lastReverseAdTime = System.currentTimeMillis();
    }

    public static void setVideoRevert2ADCDTime(long time) {
        mVideoChangeADCDTime = time;
    }

    public static long getNextRevert2AdTimeRemain() {
        long elapsedTime = System.currentTimeMillis() - lastReverseAdTime;
        // Remaining time is the cooldown minus the time since the last revert: a 60000 ms cooldown
        // with 20000 ms elapsed gives 40000. A negative result means the cooldown has passed.
        // Before setLastVideoToAdTime is called, elapsed equals the current epoch millis, so the
        // result is strongly negative.
        return mVideoChangeADCDTime - elapsedTime;
    }

    private static String getDayKey() {
        // Formatted in the device's default time zone, so the day boundary follows local time.
        return mDateFormat.format(new Date());
    }

    public static void setLastVideoAutoConvertToADTime() {
        lastVideoAutoConvertToADTime = System.currentTimeMillis();
    }

    public static String getUniqueKey(ADAdvanceConfig config) {
        return getDayKey() + "_advance_" + config.position;
    }

    private static String getUniqueKey(PushItem pushItem) {
        // The key includes the pool type name, the unit id and the priority/rate. The same unit in
        // another pool, or with a changed priority, is counted separately.
        return getDayKey() + "_pushitem_" + pushItem.mPoolType.name + "_" + pushItem.mUnitId + "_" + pushItem.mPriorityOrRate;
    }

    public static int getPushItemAlreadyPlayTimesToday(PushItem pushItem) {
        return DataCenter.GetIntFromSp(getUniqueKey(pushItem), 0);
    }

    public static boolean isPushItemHasPlayTimeToday(PushItem pushItem) {
        // True while today's count is below the daily cap; a cap of 0 or less never passes.
        return pushItem.mUnitMaxTimeOneDay > getPushItemAlreadyPlayTimesToday(pushItem);
    }

    public static void tryReloadAdConfig() {
        // The counter rises before the background load starts, so canReloadConfig limits attempts,
        // not successful loads.
        mReloadConfigTimes += 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    public static void addPlaySuccessTimesToDay(int position, PushItem pushItem) {
        // The per-loop count lives only in memory on the item and is cleared by tryNewLoop, while
        // the two daily counts below are persisted.
        pushItem.mCurrentOneLoopTime += 1;
        int playTimesToday = getAdPlayedTimesToDayAtPosition(position);
        DataCenter.SetIntToSp("position_" + position + "_" + getDayKey(), playTimesToday + 1);
        int pushItemTimesToDay = getPushItemAlreadyPlayTimesToday(pushItem);
        DataCenter.SetIntToSp(getUniqueKey(pushItem), pushItemTimesToDay + 1);
    }
}
