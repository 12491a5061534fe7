package com.games.gp.sdks.share;

/**
 * Generic result listener: whether the call succeeded and its result object (for example the
 * ActivityResultData that FacebookShareManager's listener forwards to Facebook).
 */
public interface OnResultListener {
    void OnResult(boolean isSucc, Object arg);
}
