/*
 * Holds the values for one ad result report. When run on the thread that AdLogManager starts, it
 * forwards them to ADNet and sends the text "null" in place of a null message.
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

final class SendAdResultTask implements Runnable {
	final ChannelType channel;
	final PushType type;
	final int position;
	final String message;

	SendAdResultTask(final ChannelType channel, final PushType type, final int position, final String message) {
		this.channel = channel;
		this.type = type;
		this.position = position;
		this.message = message;
	}

	@Override
	public void run() {
		ADNet.getInstance().SendAdResult(channel.getName(), type, position, message == null ? "null" : message);
	}
}
