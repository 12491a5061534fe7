/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * There is no Graph server. executeAsync answers from the access token alone, posted to the main
 * looper as the real SDK calls back on the main thread:
 * - "me/friends": the signed-in user has no friends, {"data":[]};
 * - the signed-in user's id: {"id":"<userId>"};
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
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        try {
            if (accessToken != null) {
                if ("me/friends".equals(graphPath)) {
                    JSONObject friends = new JSONObject().put("data", new JSONArray());
                    return new GraphResponse(friends, friends.toString());
                }
                if (accessToken.getUserId().equals(graphPath)) {
                    JSONObject user = new JSONObject().put("id", graphPath);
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
