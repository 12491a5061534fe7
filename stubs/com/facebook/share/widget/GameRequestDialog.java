/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * No game-request dialog can show here: show() ends with the registered callback's onError, posted
 * to the main looper. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    /** The dialog never shows, so the stand-in never builds a Result. */
    public static class Result {
        private String requestId;
        private List<String> requestRecipients;

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> registered = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registered.onError(new FacebookException("the game request dialog cannot show"));
            }
        });
    }
}
