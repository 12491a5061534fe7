/*
 * Keeps a process-wide static registry of ad push items grouped by push type, plus a pop type per
 * push type, per-channel settings and advance configs by position, and answers which item or unit
 * to load or show next. Callers register data through addPushItem, setPopType,
 * addPushChannelConfig and addAdvanceConfig before querying, since every query reads only these
 * maps. findNextPushItem narrows a push type's list to one channel when asked, then picks an item
 * by weighted random (概率) or by lowest priority with per-loop quotas (顺序). Most checks combine two
 * outside answers: PushController's daily play allowance for an item and the channel's own
 * readiness from ChannelManager.
 */
package com.games.gp.sdks.ad.models;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class PushPoolManager {

    /**
     * Pop type per push type; a push type with no entry is treated as 顺序 by getPopType.
     */
    private static HashMap<PushType, PopType> mPopTypes = new HashMap<>();

    /**
     * Channel settings keyed by each item's own mChannel, so adding a second item for the same
     * channel replaces the first.
     */
    private static HashMap<ChannelType, PushChannelItem> mChannelConfig = new HashMap<>();

    /**
     * Items per push type in registration order; that order decides ties in queue selection and
     * the cumulative walk in rate selection.
     */
    private static HashMap<PushType, ArrayList<PushItem>> mPushItemsByPushType = new HashMap<>();

    /**
     * Null items are ignored, the list is created on first use, and the same item added twice
     * appears twice.
     */
    public static void addPushItem(PushType pushType, PushItem pushItem) {
        if (pushItem != null) {
            if (!mPushItemsByPushType.containsKey(pushType)) {
                mPushItemsByPushType.put(pushType, new ArrayList<PushItem>());
            }
            ArrayList<PushItem> pushItems = mPushItemsByPushType.get(pushType);
            pushItems.add(pushItem);
        }
    }

    /**
     * 是否具备创建视图的可能, 真假值不带确定性, 只表示大致有没有对应的广告位
     */
    public static boolean checkHasData(PushType type) {
        // For PushType.Null the answer is true once any push type has a list, whatever its
        // contents.
        boolean result = false;
        if (type == PushType.Null) {
            result = !mPushItemsByPushType.isEmpty();
        } else {
            if (!mPushItemsByPushType.containsKey(type)) {
                result = false;
            } else {
                ArrayList<PushItem> pushItems = mPushItemsByPushType.get(type);
                if (pushItems == null || pushItems.size() == 0) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public static ArrayList<String> findUnits(ChannelType channelType, PushType pushType) {
        ArrayList<String> results = new ArrayList<>();
        // Every list is scanned, not just the one keyed by pushType, because matching uses each
        // item's mUnitType field rather than the map key; the result holds each non-empty unit id
        // at most once and only for items that still have plays left today.
        Set<PushType> typeSet = mPushItemsByPushType.keySet();
        Iterator<PushType> ite = typeSet.iterator();
        if (ite == null) {
            results = null;
        } else {
            while (ite.hasNext()) {
                PushType type = ite.next();
                ArrayList<PushItem> pushItems = mPushItemsByPushType.get(type);
                if (pushItems == null || pushItems.size() == 0) {
                    continue;
                }
                for (int i = 0; i < pushItems.size(); i++) {
                    PushItem pushItem = pushItems.get(i);
                    if (pushItem.mChannel == channelType && pushItem.mUnitType == pushType) {
                        if (!TextUtils.isEmpty(pushItem.mUnitId)) {
                            if (!results.contains(pushItem.mUnitId)) {
                                if (PushController.isPushItemHasPlayTimeToday(pushItem)) {
                                    results.add(pushItem.mUnitId);
                                }
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * hasData means the push type has a non-empty list; isLimit is set only when no item was
     * chosen and no item of that type has plays left today, so a null item with isLimit false
     * means items exist but none is ready right now.
     */
    public static PushSelectResult findNextPushItem(PushType pushType, ChannelType exceptChannel) {
        PushSelectResult result = new PushSelectResult();
        result.hasData = false;
        result.isLimit = false;
        if (mPushItemsByPushType.containsKey(pushType)) {
            ArrayList<PushItem> pushItems = mPushItemsByPushType.get(pushType);
            if (pushItems != null && pushItems.size() != 0) {
                result.hasData = true;
                // This loop only logs each item's readiness and does not change the list used for
                // selection.
                for (int i = 0; i < pushItems.size(); i++) {
                    PushItem pushItem = pushItems.get(i);
                    if (!validatePushItem(pushItem)) {
                        Logger.e("[" + exceptChannel + ", " + pushType + "]  [" + pushItem + "] NotReady...");
                    } else {
                        Logger.e("[" + exceptChannel + ", " + pushType + "]  [" + pushItem + "] IsReady...");
                    }
                }
                // Despite its name, exceptChannel keeps only the items of that channel; if it has
                // none, the whole list is used instead, so a channel request never empties the
                // candidate set by itself.
                if (exceptChannel != ChannelType.Null) {
                    ArrayList<PushItem> temp = new ArrayList<>();
                    for (int i = 0; i < pushItems.size(); i++) {
                        PushItem pushItem = pushItems.get(i);
                        if (pushItem.mChannel == exceptChannel) {
                            temp.add(pushItem);
                        }
                    }
                    if (temp.size() > 0) {
                        pushItems = temp;
                    } else {
                        Logger.e("[" + exceptChannel + "] 没有可以播放的广告");
                    }
                }

                // Any pop type other than 概率 or 顺序 leaves mPushItem null, which then falls through
                // to the isLimit check.
                PopType popType = getPopType(pushType);
                switch (popType) {
                    case 概率:
                        result.mPushItem = findNextPushItemRate(pushItems);
                        break;
                    case 顺序:
                        result.mPushItem = findNextPushItemQueue(pushItems);
                        break;
                }
                if (result.mPushItem == null) {
                    result.isLimit = !checkTodayHasAdToPlayForType(pushType);
                }
            }
        }

        Logger.e("[" + exceptChannel + ", " + pushType + "] " + "条件的查找结果为 [hasData=" + result.hasData + ", isLimit=" + result.isLimit + ", pushItem=" + result.mPushItem + "]");
        return result;
    }

    /**
     * Picks the item with the smallest mPriorityOrRate among valid items that have not used up
     * mUnitMaxTimeOneLoop plays in the current loop; equal priorities go to the earliest
     * registered item.
     */
    private static PushItem findNextPushItemQueue(ArrayList<PushItem> pushItems) {
        PushItem result = null;

        ArrayList<Integer> priorities = new ArrayList<>();
        HashMap<Integer, ArrayList<PushItem>> itemsByPriority = new HashMap<>();

        // Set for every valid item, whether or not it still has loop quota, so it tells "all valid
        // items exhausted their loop" apart from "nothing is valid at all".
        boolean hasDataWaiting = false;

        for (int i = 0; i < pushItems.size(); i++) {
            PushItem pushItem = pushItems.get(i);
            if (validatePushItem(pushItem)) {
                if (pushItem.mCurrentOneLoopTime < pushItem.mUnitMaxTimeOneLoop) {
                    priorities.add(pushItem.mPriorityOrRate);
                    if (!itemsByPriority.containsKey(pushItem.mPriorityOrRate)) {
                        itemsByPriority.put(pushItem.mPriorityOrRate, new ArrayList<PushItem>());
                    }
                    ArrayList<PushItem> temp = itemsByPriority.get(pushItem.mPriorityOrRate);
                    temp.add(pushItem);
                    hasDataWaiting = true;
                } else {
                    hasDataWaiting = true;
                }
            }
        }

        // All valid items used up their loop quota: start a new loop and collect again
        if (priorities.size() == 0) {
            if (hasDataWaiting) {
                Logger.e("[重置循环次数]");
                // Every non-null item gets tryNewLoop, including ones that are currently not
                // valid, so their loop counters restart as well.
                for (int i = 0; i < pushItems.size(); i++) {
                    PushItem pushItem = pushItems.get(i);
                    if (pushItem != null) {
                        pushItem.tryNewLoop();
                    }
                }
                // Second pass with the same rules as the first; hasDataWaiting is not updated here
                // because it is no longer read.
                for (int i = 0; i < pushItems.size(); i++) {
                    PushItem pushItem = pushItems.get(i);
                    if (validatePushItem(pushItem)) {
                        if (pushItem.mCurrentOneLoopTime < pushItem.mUnitMaxTimeOneLoop) {
                            priorities.add(pushItem.mPriorityOrRate);
                            if (!itemsByPriority.containsKey(pushItem.mPriorityOrRate)) {
                                itemsByPriority.put(pushItem.mPriorityOrRate, new ArrayList<PushItem>());
                            }
                            ArrayList<PushItem> temp = itemsByPriority.get(pushItem.mPriorityOrRate);
                            temp.add(pushItem);
                        }
                    }
                }
            }
        }

        // Example: valid items A priority 2, B priority 1, C priority 1 give sorted priorities [1,
        // 1, 2]; the list under key 1 is [B, C], so B is returned.
        if (priorities.size() > 0) {
            Collections.sort(priorities);
            ArrayList<PushItem> temp = itemsByPriority.get(priorities.get(0));
            result = temp.get(0);
        }

        return result;
    }

    /**
     * Weighted random choice among valid items, using mPriorityOrRate as each item's weight;
     * returns null when no valid item exists or all weights sum to zero.
     */
    private static PushItem findNextPushItemRate(ArrayList<PushItem> pushItems) {
        PushItem result = null;
        int sumRate = 0;
        ArrayList<PushItem> validatePushItems = new ArrayList<>();
        for (int i = 0; i < pushItems.size(); i++) {
            PushItem pushItem = pushItems.get(i);
            if (validatePushItem(pushItem)) {
                sumRate += pushItem.mPriorityOrRate;
                validatePushItems.add(pushItem);
            }
        }
        if (sumRate > 0) {
            Random random = new Random();
            // Example: rates A=3, B=1 give sumRate 4 and randomResult in 0..3; values 0, 1, 2 make
            // curLevel 3 exceed them at A, and 3 is passed only at B, so A wins three times out of
            // four.
            int randomResult = random.nextInt(sumRate);
            int curLevel = 0;
            for (int i = 0; i < validatePushItems.size(); i++) {
                result = validatePushItems.get(i);
                curLevel += result.mPriorityOrRate;
                // An item with rate 0 adds nothing to curLevel, so it can never be the first to
                // pass randomResult.
                if (curLevel > randomResult) {
                    return result;
                }
            }
            result = null;
        }
        return result;
    }

    /**
     * One config per position; adding another with the same position replaces the earlier one.
     */
    public static void addAdvanceConfig(ADAdvanceConfig config) {
        mAdvanceList.put(config.position, config);
    }

    private static HashMap<Integer, ADAdvanceConfig> mAdvanceList = new HashMap<>();

    /**
     * Returns the ADAdvanceConfig.NOT_FOUND value instead of null for unknown positions or null
     * entries, so callers can use the result without a null check.
     */
    public static ADAdvanceConfig findAdvanceConfig(int position) {
        ADAdvanceConfig result = null;
        if (mAdvanceList == null) {
            result = ADAdvanceConfig.NOT_FOUND;
        } else if (!mAdvanceList.containsKey(position)) {
            result = ADAdvanceConfig.NOT_FOUND;
        } else {
            result = mAdvanceList.get(position);
            if (result == null) {
                result = ADAdvanceConfig.NOT_FOUND;
            }
        }
        return result;
    }

    /**
     * 是否还有广告可以加载的配置
     */
    public static boolean checkCanLoadUnit(ChannelType curTypeConfig, PushType curPushType, String curUnitId) {
        // True only when the channel supports this push type, its parameters validate, and some
        // registered item with the same channel, unit type and unit id still has plays left today;
        // curUnitId must be non-null once a matching item is reached, since equals is called on
        // it.
        boolean result = false;
        if (curTypeConfig != ChannelType.Null && curPushType != PushType.Null) {
            if (!mPushItemsByPushType.containsKey(curPushType)) {
            } else {
                // The returned channel is used without a null check, so every ChannelType reaching
                // here must be known to ChannelManager.
                BaseChannel baseChannel = ChannelManager.getChannel(curTypeConfig);
                if (!baseChannel.hasAdType(curPushType)) {
                } else if (!baseChannel.validateParam(curPushType)) {
                } else {
                    Set<PushType> typeSet = mPushItemsByPushType.keySet();
                    Iterator<PushType> ite = typeSet.iterator();
                    if (ite == null) {
                    } else {
                        while (ite.hasNext()) {
                            PushType type = ite.next();
                            ArrayList<PushItem> pushItems = mPushItemsByPushType.get(type);
                            if (pushItems == null || pushItems.size() == 0) {
                                continue;
                            }
                            for (int i = 0; i < pushItems.size(); i++) {
                                PushItem pushItem = pushItems.get(i);
                                if (pushItem.mChannel == curTypeConfig && pushItem.mUnitType == curPushType) {
                                    if (curUnitId.equals(pushItem.mUnitId)) {
                                        if (PushController.isPushItemHasPlayTimeToday(pushItem)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only after all lists were scanned without a playable match, so
                        // the result stays false.
                        Logger.e(curTypeConfig + ", " + curPushType + " 没有可播放的次数，不继续加载");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ignores both arguments and allows every channel and push type.
     */
    public static boolean isChannelCanPlayToDay(ChannelType curTypeConfig, PushType curPushType) {
        return true;
    }

    /**
     * True if any item registered under this push type still has plays left today, regardless of
     * channel readiness.
     */
    public static boolean checkTodayHasAdToPlayForType(PushType pushType) {
        boolean result = false;
        if (mPushItemsByPushType.containsKey(pushType)) {
            ArrayList<PushItem> pushItems = mPushItemsByPushType.get(pushType);
            if (pushItems == null || pushItems.size() == 0) {
            } else {
                for (int i = 0; i < pushItems.size(); i++) {
                    PushItem pushItem = pushItems.get(i);
                    if (PushController.isPushItemHasPlayTimeToday(pushItem)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static void setPopType(PushType pushType, PopType popType) {
        mPopTypes.put(pushType, popType);
    }

    /**
     * Missing entries default to 顺序, so queue selection is used until setPopType is called for the
     * type.
     */
    public static PopType getPopType(PushType pushType) {
        if (!mPopTypes.containsKey(pushType)) {
            return PopType.顺序;
        } else {
            return mPopTypes.get(pushType);
        }
    }

    public static void addPushChannelConfig(PushChannelItem item) {
        mChannelConfig.put(item.mChannel, item);
    }

    /**
     * Returns null for a channel that has no registered settings.
     */
    public static PushChannelItem getPushChannelConfig(ChannelType channelType) {
        PushChannelItem result = null;
        if (mChannelConfig.containsKey(channelType)) {
            result = mChannelConfig.get(channelType);
        }
        return result;
    }

    /**
     * Unlike validatePushItem, this asks only the channel's isReady and ignores the daily play
     * allowance.
     */
    public static boolean checkIsPushTypeHasReady(PushType pushType) {
        if (pushType == PushType.Null) {
            return false;
        }
        if (!mPushItemsByPushType.containsKey(pushType)) {
            return false;
        }
        ArrayList<PushItem> pushItems = mPushItemsByPushType.get(pushType);
        if (pushItems == null || pushItems.size() == 0) {
            return false;
        }
        for (int i = 0; i < pushItems.size(); i++) {
            PushItem pushItem = pushItems.get(i);
            BaseChannel channel = ChannelManager.getChannel(pushItem.mChannel);
            if (channel.isReady(pushItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for PushType.Null or a type with no items, but a possibly empty list when items
     * exist and none is ready, so callers can tell the two cases apart.
     */
    public static ArrayList<PushItem> getReadysChannel(PushType curPushType) {
        if (curPushType == PushType.Null) {
            return null;
        }
        if (!mPushItemsByPushType.containsKey(curPushType)) {
            return null;
        }
        ArrayList<PushItem> pushItems = mPushItemsByPushType.get(curPushType);
        if (pushItems == null || pushItems.size() == 0) {
            return null;
        }
        ArrayList<PushItem> results = new ArrayList<>();
        for (int i = 0; i < pushItems.size(); i++) {
            PushItem pushItem = pushItems.get(i);
            BaseChannel baseChannel = ChannelManager.getChannel(pushItem.mChannel);
            if (baseChannel.isReady(pushItem)) {
                results.add(pushItem);
            }
        }
        return results;
    }

    /**
     * Same gate as checkCanLoadUnit but without a unit id; Banner items pass without the daily
     * play check, while other types need at least one matching item with plays left today.
     */
    public static boolean checkCanLoadChannelType(ChannelType curTypeConfig, PushType curPushType) {
        boolean result = false;
        if (curTypeConfig != ChannelType.Null && curPushType != PushType.Null) {
            if (!mPushItemsByPushType.containsKey(curPushType)) {
            } else {
                BaseChannel baseChannel = ChannelManager.getChannel(curTypeConfig);
                if (!baseChannel.hasAdType(curPushType)) {
                    Logger.e("[" + curTypeConfig + ", " + curPushType + "] no this type config");
                } else if (!baseChannel.validateParam(curPushType)) {
                    Logger.e("[" + curTypeConfig + ", " + curPushType + "] 参数不对");
                } else {
                    Set<PushType> typeSet = mPushItemsByPushType.keySet();
                    Iterator<PushType> ite = typeSet.iterator();
                    if (ite == null) {
                    } else {
                        while (ite.hasNext()) {
                            PushType type = ite.next();
                            ArrayList<PushItem> pushItems = mPushItemsByPushType.get(type);
                            if (pushItems == null || pushItems.size() == 0) {
                                continue;
                            }
                            for (int i = 0; i < pushItems.size(); i++) {
                                PushItem pushItem = pushItems.get(i);
                                if (pushItem.mChannel == curTypeConfig && pushItem.mUnitType == curPushType) {
                                    if (pushItem.mUnitType == PushType.Banner) {
                                        return true;
                                    } else {
                                        if (PushController.isPushItemHasPlayTimeToday(pushItem)) {
                                            return true;
                                        }
                                        // Logged once for each matching item that has used up
                                        // today's plays, before the scan moves on to the next
                                        // item.
                                        Logger.e("[" + curTypeConfig + ", " + curPushType + "] 今日次数已用尽");
                                    }
                                }
                            }
                        }
                        Logger.e(curTypeConfig + ", " + curPushType + " 没有可播放的次数，跳过");
                    }
                }
            }
        }
        return result;
    }

    /**
     * True once an item of the requested channel under this push type passes validatePushItem,
     * meaning it both has plays left today and reports ready.
     */
    public static boolean checkChannelCanPlay(ChannelType curTypeConfig, PushType curPushType) {
        boolean result = false;
        if (curTypeConfig != ChannelType.Null && curPushType != PushType.Null) {
            if (!mPushItemsByPushType.containsKey(curPushType)) {
            } else {
                ArrayList<PushItem> pushItems = mPushItemsByPushType.get(curPushType);
                if (pushItems == null || pushItems.size() == 0) {
                } else {
                    for (int i = 0; i < pushItems.size(); i++) {
                        PushItem pushItem = pushItems.get(i);
                        if (curTypeConfig == pushItem.mChannel) {
                            if (validatePushItem(pushItem)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The checks short-circuit in order, so the channel's isReady is only consulted for non-null
     * items that still have plays left today.
     */
    private static boolean validatePushItem(PushItem pushItem) {
        return pushItem != null
                && PushController.isPushItemHasPlayTimeToday(pushItem)
                && ChannelManager.getChannel(pushItem.mChannel).isReady(pushItem);
    }
}
