/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * There is no Graph server. executeAsync answers from what the stand-in knows, posted to the main
 * looper as the real SDK calls back on the main thread:
 * - the signed-in user's friends ("me/friends" or "<userId>/friends"): none, {"data":[]};
 * - the signed-in user ("me" or "<userId>"): {"id":"<userId>"};
 * - anything else, or no access token: an error (getJSONObject() null, the error JSON as raw response). */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        try {
            if (accessToken != null && graphPath != null) {
                String userId = accessToken.getUserId();
                String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
                if (path.equals("me/friends") || path.equals(userId + "/friends")) {
                    JSONObject friends = new JSONObject().put("data", new JSONArray());
                    return new GraphResponse(friends, friends.toString());
                }
                if (path.equals("me") || path.equals(userId)) {
                    JSONObject user = new JSONObject().put("id", userId);
                    return new GraphResponse(user, user.toString());
                }
            }
            JSONObject error = new JSONObject().put("error",
                    new JSONObject().put("message", "no Graph server in this stand-in for " + graphPath));
            return new GraphResponse(null, error.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
