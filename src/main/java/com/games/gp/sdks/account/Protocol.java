package com.games.gp.sdks.account;

/**
 * A server reply: its head (status) and the parsed body, null unless the status is positive.
 */
public class Protocol<T> {

	public Head head;
	public T body;

	public static class Head {
		/**
		 * The reply's "status": positive is success, -1 an unknown user, 0 a refused request.
		 */
		public int status;
	}
}
