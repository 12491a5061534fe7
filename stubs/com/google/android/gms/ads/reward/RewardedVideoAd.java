/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * Instances come from MobileAds.getRewardedVideoAdInstance. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    String getMediationAdapterClassName();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
}
