/*
 * Reports ad lifecycle events (init start, init result, display, play result, error, no ad) to
 * ADNet. Each reporting method with a body makes its SendAdResult call on a new thread, so the
 * caller never waits on the network. Each call carries a channel name, a push type, a position or
 * result code, and a message.
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

public class AdLogManager {
	// 根据广告类型获取广告日志类型名称
	private static String getTypeName(PushType type) {
		// AD maps to "ScreenAd"; the other named cases and the default keep the enum name, so
		// Video gives "Video".
		String typeName;
		switch (type) {
		case AD:
			typeName = "ScreenAd";
			break;
		case Banner:
			typeName = "Banner";
			break;
		case Video:
			typeName = "Video";
			break;
		case Native:
			typeName = "Native";
			break;
		default: {
			typeName = type.name();
			break;
		}
		}
		return typeName;
	}

	// 广告逻辑：请求广告展示
	public static void sendRequestAdDisplayLog(PushType type, String message) {
	}

	// 广告逻辑：无广告日志
	public static void sendNotAdLog(String channelType, int position,
			String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No ad was found, so the type sent is PushType.Null, and the channel arrives as a
				// plain string.
				ADNet.getInstance().SendAdResult(channelType, PushType.Null, position, message);
			}
		}).start();
	}

	// 广告逻辑：有广告已展示
	public static void sendADDisplayLog(final ChannelType channel, final PushType type, final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is the log name of the type, for example "ScreenAd" for AD.
				ADNet.getInstance().SendAdResult(channel.getName(), type, position, getTypeName(type));
			}
		}).start();
	}

	// 广告逻辑：广告结果日志
	public static void sendADPlayResultLog(final ChannelType channel, final PushType type, final int isSuc,
			final String message) {
		// isSuc fills the task's position slot, so the result code travels where other logs put a
		// position.
		new Thread(new SendAdResultTask(channel, type, isSuc, message)).start();
	}

	// 广告逻辑：广告出错
	public static void sendADErrorLog(final ChannelType channel, final PushType type, String message) {
		// A result code of 0 marks the failure.
		sendADPlayResultLog(channel, type, 0, message);
	}

	// 广告逻辑：广告初始化结果
	public static void sendADInitResultLog(final ChannelType channel, final PushType type, final boolean isSuccess) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Position -1 marks init logs; the message is "init_success" or "init_fail".
				ADNet.getInstance().SendAdResult(channel.getName(), type, -1, "init_" + (isSuccess ? "success" : "fail"));
			}
		}).start();
	}

	// 广告逻辑：广告初始化开始
	public static void sendStartADInitLog(final ChannelType channel, final PushType type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet.getInstance().SendAdResult(channel.getName(), type, -1, "init");
			}
		}).start();
	}
}
