/* Stand-in for the MoPub SDK (not the real one): only the members this project calls (none; it is
 * the reward handed to MoPubRewardedVideoListener.onRewardedVideoCompleted). */
package com.mopub.common;

public class MoPubReward {
}
