/*
 * Stand-in for the Unity engine (host program), not Unity's code: UnitySendMessage prints each
 * message that the Java layer sends to the game on one line and logs it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String function, String message) {
        String line = "UnitySendMessage " + gameObject + " " + function + " " + message;
        System.out.println(line);
        Log.i("Unity", line);
    }
}
