package com.games.gp.sdks.ad.models;

/**
 * Answer of PushPoolManager.findNextPushItem: the item to show, or none, and why.
 */
public class PushSelectResult {
    public boolean hasData = false;//该类型配置了广告
    public boolean isLimit = false;//今日次数已用尽
    public PushItem mPushItem = null;
}
