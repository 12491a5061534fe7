package com.games.gp.sdks.pay;

/**
 * Answer of a pay logic: OnFail gets the charge code and a message, OnSuccess the result text.
 */
public interface PayCallback {
	void OnFail(String code, String msg);

	void OnSuccess(String result);
}
