/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * No share dialog can show here: canShow answers false for every content type, so the project builds
 * no content and never calls show(); registerCallback and show do nothing. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
    }

    public void show(ShareContent content) {
    }
}
