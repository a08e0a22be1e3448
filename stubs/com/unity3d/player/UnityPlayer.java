// Stand-in for the Unity engine's UnityPlayer (the game engine is not rebuilt here).
package com.unity3d.player;

import android.app.Activity;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message the game would receive, as {gameObject, method, message}. */
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        MESSAGES.add(new String[]{obj, method, msg});
        System.out.println("UnitySendMessage(" + obj + ", " + method + ", " + msg + ")");
    }
}
