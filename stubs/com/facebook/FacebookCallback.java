/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
