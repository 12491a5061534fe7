package com.games.gp.sdks.fcm;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;

public class FCMTokenManager {
    static boolean isUploading = false;

    /**
     * An empty token (a login) uploads the token kept by sendRegistrationToServer, when there is
     * one and it has not been uploaded yet.
     */
    public static void doUploadToken(Context context, String str) {
        if ("".equals(str)) {
            str = context.getSharedPreferences(context.getPackageName(), 0).getString("FCM_TOKEN__", "");
            if ("".equals(str) || getIsTokenHasUploaded(context)) {
                return;
            }
        }
        if (!isUploading) {
            isUploading = true;
            new Thread(new FCMTokenUploadTask(context, str)).start();
        }
    }

    /**
     * A missing preference reads as 1, so a token counts as uploaded unless a 0 was explicitly
     * stored.
     */
    private static boolean getIsTokenHasUploaded(Context context) {
        boolean z = true;
        if (context == null) {
            return false;
        }
        if (context.getSharedPreferences(context.getPackageName(), 0).getInt("FCM_TOKEN_UPDATED__", 1) != 1) {
            z = false;
        }
        return z;
    }

    public static void sendRegistrationToServer(Context context, String str) {
        Logger.e("sendRegistrationToServer token = " + str);
        // Cleared before the upload so a skipped or failed attempt leaves the flag at 0; with a
        // null context the flag is left as it is.
        setTokenHasUploaded(context, false);
        if (context == null) {
            if (AdSDKApi.GetContext() == null) {
                return;
            }
            context = AdSDKApi.GetContext();
        }
        // Kept for the upload after the next login.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("FCM_TOKEN__", str).commit();
        // An upload is attempted only once GPSDK reports a non-empty uid.
        if (context != null && !"".equals(GPSDK.getUid())) {
            doUploadToken(context, str);
        }
    }

    static void setTokenHasUploaded(Context context, boolean z) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("FCM_TOKEN_UPDATED__", z ? 1 : 0).commit();
        }
    }
}
