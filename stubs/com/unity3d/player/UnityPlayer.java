// Stand-in for the Unity engine's UnityPlayer (the game engine is not rebuilt here).
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message the game would receive, as {gameObject, method, message}. */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<String[]>();

    /**
     * Only records and prints the message, unlike Unity, which delivers it to the named game
     * object.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        MESSAGES.add(new String[]{obj, method, msg});
        System.out.println("UnitySendMessage(" + obj + ", " + method + ", " + msg + ")");
    }
}
