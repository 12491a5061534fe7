/* Stand-in for the Mintegral SDK (not the real one): only the members this project calls. */
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(String placementId);

    void onVideoLoadSuccess(String placementId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onShowFail(String errorMsg);

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoComplete(String placementId);

    void onEndcardShow(String placementId);

    void onVideoAdClicked(String placementId);
}
