/* Stand-in for the MoPub SDK (not the real one): only the members this project calls. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
