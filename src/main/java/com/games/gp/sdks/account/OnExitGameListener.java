package com.games.gp.sdks.account;

/**
 * Listener type GPSDK keeps for its exit prompt; it declares no callback.
 */
public interface OnExitGameListener {
}
