package com.games.gp.sdks.account;

import org.json.JSONObject;

/**
 * Base of the SDK's network classes.
 */
public class BaseNet {

	/**
	 * The head of a reply; a reply without "status" gives status 0.
	 */
	protected Protocol.Head parseProtocolHead(JSONObject json) {
		Protocol.Head head = new Protocol.Head();
		head.status = json.optInt("status", 0);
		return head;
	}
}
