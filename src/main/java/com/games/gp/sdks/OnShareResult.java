package com.games.gp.sdks;

/**
 * Result of a share, a game request or the consent dialog.
 */
public interface OnShareResult {

    void OnSuccess(Object data);

    void OnFailed(Object data);
}
