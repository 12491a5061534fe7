/*
 * Runs one FCM token upload on its own thread. It asks UserBiz to report the token and saves the
 * returned result as the manager's uploaded flag. It always clears the manager's in-progress
 * guard, so a later token can start a new upload.
 */
package com.games.gp.sdks.fcm;

import android.content.Context;
import android.util.Log;

import com.games.gp.sdks.account.UserBiz;

final class FCMTokenUploadTask implements Runnable {
    final Context context;
    final String token;

    FCMTokenUploadTask(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            boolean uploaded = UserBiz.getInstance(this.context).onFCMTokenRefresh(this.token);
            Log.e("Unity", "FCM Token uplaod :" + uploaded);
            // If an exception is thrown, this line is skipped and the flag keeps its earlier
            // value.
            FCMTokenManager.setTokenHasUploaded(this.context, uploaded);
        } catch (Exception e) {
            Log.e("Unity", "Uplaod FCM Token Exception:" + e.getMessage());
        } finally {
            FCMTokenManager.isUploading = false;
        }
    }
}
