package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer. UnitySendMessage would call a method of a GameObject in the
 * running game; here it logs the object, the method and the message.
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
