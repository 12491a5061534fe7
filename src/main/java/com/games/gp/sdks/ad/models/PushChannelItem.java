package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * App id and key of one ad channel, from the first ad_detail item of that channel.
 */
public class PushChannelItem {
    public ChannelType mChannel = ChannelType.Null;
    public String mAppId = "";
    public String mAppKey = "";
}
