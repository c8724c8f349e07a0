/*
 * Stand-in for the Unity engine's activity (host program): a plain Activity that the game's
 * MainActivity extends. It renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
