/*
 * Describes one configured placement in an ad pool: its channel, pool and unit types, unit id,
 * daily cap, priority or rate and per-loop cap. It also holds two loop counters that change at
 * runtime. The day's played count is not stored here; toString reads it from PushController.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

public class PushItem {
    public ChannelType mChannel;//渠道类型
    public PushType mPoolType;//广告池类型
    public PushType mUnitType;//版位类型
    public String mUnitId;//版位id
    public int mUnitMaxTimeOneDay;//一天最大广告次数
    public int mPriorityOrRate;//优先级或者概率
    public int mUnitMaxTimeOneLoop;//一轮广告最大播放次数
    /**
     * Incremented by PushController.addPlaySuccessTimesToDay on each successful play and cleared
     * by tryNewLoop.
     */
    public int mCurrentOneLoopTime = 0;//当前循环播放次数,会被重置
    public int mCurrentLoopCount = 0;//当前循环的次数，不会被重置

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Building the string reads the persisted daily count through PushController on each call.
        builder.append("渠道[" + mChannel).append("] ")
                .append("广告池类型[" + mPoolType).append("] ")
                .append("广告类型[" + mUnitType).append("] ")
                .append("版位[" + mUnitId).append("] ")
                .append("日上限[" + mUnitMaxTimeOneDay).append("] ")
                .append("当日次数[" + PushController.getPushItemAlreadyPlayTimesToday(this)).append("] ")
                .append("优先级/概率[" + mPriorityOrRate).append("] ")
                .append("单次循环上限[" + mUnitMaxTimeOneLoop).append("] ")
                .append("当前单次循环次数[" + mCurrentOneLoopTime).append("] ")
                .append("当前循环计数[" + mCurrentLoopCount).append("] ");
        return builder.toString();
    }

    /**
     * Starts a new loop: the per-loop play count drops to 0 and the loop counter goes up by one,
     * for example from 2 to 3.
     */
    public void tryNewLoop() {
        mCurrentOneLoopTime = 0;
        mCurrentLoopCount += 1;
    }
}
