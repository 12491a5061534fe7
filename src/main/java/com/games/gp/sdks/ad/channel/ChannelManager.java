/*
 * Groups requested ad types under their channel, and startInit later starts them one pair at a
 * time. startInit copies every (channel, type) pair into two parallel lists and empties the map,
 * all under the class lock. It then calls startChannel for each pair without holding the lock, so
 * a slow channel init never blocks addChannel. startChannel sends a start log and a result log
 * around each init.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Which ad types each channel must start. The config parser adds them (on any thread); startInit
 * (on the main thread) then starts each channel and type once and forgets them until the next
 * config adds them again.
 */
public class ChannelManager {
    /**
     * Keys and sets keep insertion order, and a set drops repeats. For example, addChannel(Video,
     * admob), addChannel(AD, unity), addChannel(Video, admob) leaves admob:[Video] and unity:[AD],
     * and they start in that order.
     */
    private static final LinkedHashMap<ChannelType, LinkedHashSet<PushType>> mChannels = new LinkedHashMap<>();

    public static synchronized void addChannel(PushType type, ChannelType channel) {
        LinkedHashSet<PushType> types = mChannels.get(channel);
        if (types == null) {
            types = new LinkedHashSet<>();
            mChannels.put(channel, types);
        }
        types.add(type);
    }

    public static void startInit() {
        // Index i of channels and types together is one pair. For example, admob with {Video,
        // Banner} gives channels [admob, admob] and types [Video, Banner].
        ArrayList<ChannelType> channels = new ArrayList<>();
        ArrayList<PushType> types = new ArrayList<>();
        synchronized (ChannelManager.class) {
            for (ChannelType channel : mChannels.keySet()) {
                for (PushType type : mChannels.get(channel)) {
                    channels.add(channel);
                    types.add(type);
                }
            }
            // The map is cleared inside the same lock as the copy, so a pair added afterwards
            // waits for the next startInit instead of being dropped or started twice.
            mChannels.clear();
        }
        for (int i = 0; i < channels.size(); i++) {
            startChannel(channels.get(i), types.get(i));
        }
    }

    /**
     * Logs the start and the result; a channel whose parameters are incomplete is not started.
     */
    private static void startChannel(ChannelType channel, PushType type) {
        AdLogManager.sendStartADInitLog(channel, type);
        boolean success = false;
        try {
            BaseChannel manager = getChannel(channel);
            // For ChannelType.Null, getChannel returns null and this call throws, so the catch
            // below handles it and the result is logged as not successful.
            if (!manager.validateParam(type)) {
                Logger.e("[" + channel + ", " + type + "] 参数不对，不初始化");
            } else {
                Logger.d("[" + channel + ", " + type + "] 初始化");
                switch (type) {
                    case AD:
                        manager.doInitAdLogic();
                        break;
                    case Video:
                        manager.doInitVideoLogic();
                        break;
                    case Banner:
                        manager.doInitBannerLogic();
                        break;
                    case Native:
                        manager.doInitNativeLogic();
                        break;
                    default:
                        break;
                }
                // Reached only when the init call returns normally; a type that falls to the
                // default branch also counts as success.
                success = true;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // Sent on every path, including after an exception.
        AdLogManager.sendADInitResultLog(channel, type, success);
    }

    public static BaseChannel getChannel(ChannelType channel) {
        return channel.Manager();
    }
}
