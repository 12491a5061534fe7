/* Stand-in for the Vungle SDK (not the real one): only the members this project calls. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
