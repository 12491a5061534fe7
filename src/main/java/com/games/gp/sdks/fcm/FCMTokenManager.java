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
    public static void doUploadToken(Context context, String token) {
        if ("".equals(token)) {
            token = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("FCM_TOKEN__", "");
            if ("".equals(token) || getIsTokenHasUploaded(context)) {
                return;
            }
        }
        if (!isUploading) {
            isUploading = true;
            new Thread(new FCMTokenUploadTask(context, token)).start();
        }
    }

    /**
     * A missing preference reads as 1, so a token counts as uploaded unless a 0 was explicitly
     * stored.
     */
    private static boolean getIsTokenHasUploaded(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("FCM_TOKEN_UPDATED__", 1) == 1;
    }

    public static void sendRegistrationToServer(Context context, String token) {
        Logger.e("sendRegistrationToServer token = " + token);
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
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("FCM_TOKEN__", token).commit();
        // An upload is attempted only once GPSDK reports a non-empty uid.
        if (context != null && !"".equals(GPSDK.getUid())) {
            doUploadToken(context, token);
        }
    }

    static void setTokenHasUploaded(Context context, boolean uploaded) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("FCM_TOKEN_UPDATED__", uploaded ? 1 : 0).commit();
        }
    }
}
