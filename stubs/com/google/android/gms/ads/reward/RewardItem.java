/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * The reward handed to RewardedVideoAdListener.onRewarded; the project reads nothing from it. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
