package com.games.gp.sdks.account;

/**
 * Told when the mail screen opened by GPSDK.showMailDialog is closed.
 */
public interface MailCloseListener {
	void onMailClose();
}
