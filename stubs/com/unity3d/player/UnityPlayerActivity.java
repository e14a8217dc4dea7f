package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity, the Activity that hosts the Unity player. The engine
 * itself is not here: this is a plain Activity that the plug-in's UnityActivity extends.
 */
public class UnityPlayerActivity extends Activity {
}
