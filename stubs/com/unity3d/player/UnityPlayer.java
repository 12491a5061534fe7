/* Stand-in for the Unity engine's player (not the real engine): only the members this project calls.
 * The game that hosts this SDK receives its answers through UnitySendMessage. Here each message is
 * only written to the log under the tag "UnityPlayer", so runs and tests can read what the game
 * would receive. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnityPlayer", obj + "." + method + "(" + msg + ")");
    }
}
