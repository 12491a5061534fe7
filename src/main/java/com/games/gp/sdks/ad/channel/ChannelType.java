package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.inmobi.InmobiManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.mopub.MobPubManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

/**
 * Ad channels; the constant names are the channel ids of the ad config (field 0 of an ad_detail
 * item).
 */
public enum ChannelType {
    Null,
    admob,
    unity,
    ironsource,
    vungle,
    inmobi,
    mobvista,
    mopub;

    /**
     * Unknown ids give Null, never null.
     */
    public static ChannelType paresType(String s) {
        for (ChannelType type : values()) {
            if (type != Null && type.name().equals(s)) {
                return type;
            }
        }
        return Null;
    }

    public String getName() {
        return name();
    }

    /**
     * The channel's manager singleton; null for Null. Loading a manager builds its handlers, so the
     * first call for each channel belongs on the main thread.
     */
    public BaseChannel Manager() {
        switch (this) {
            case admob:
                return AdMobManager.getInstance();
            case unity:
                return UnityManager.getInstance();
            case ironsource:
                return IronsourceManager.getInstance();
            case vungle:
                return VungleManager.getInstance();
            case inmobi:
                return InmobiManager.getInstance();
            case mobvista:
                return MobvistaManager.getInstance();
            case mopub:
                return MobPubManager.getInstance();
            default:
                return null;
        }
    }
}
