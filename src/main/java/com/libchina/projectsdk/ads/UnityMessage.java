package com.libchina.projectsdk.ads;

import com.unity3d.player.UnityPlayer;

/**
 * The SDK's way to the game: a message to a method of a Unity object.
 */
public class UnityMessage {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
