/*
 * Forwards the Unity activity's lifecycle to the game's Java helpers. onCreate initialises
 * AndroidApi, then AndroidApiSdk, then the notch helper, each after UnityPlayerActivity has
 * created itself. Later callbacks mostly call the base class first and then the helpers,
 * AndroidApi before AndroidApiSdk where both listen. onDestroy is the exception, since
 * AndroidApiSdk gets one call before the base class tears down and another after.
 */
package com.pelranor.bydrqp;

import android.content.Intent;
import android.os.Bundle;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.AndroidLiuHai;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: starts the Java layer for Unity and hands it every lifecycle call.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApi.IniAndroidApi(this);
        AndroidApiSdk.Ini(this);
        AndroidLiuHai.InitLiuhai(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first launched the activity.
        setIntent(intent);
        AndroidApiSdk.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidApiSdk.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidApiSdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidApiSdk.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidApi.onResume();
        AndroidApiSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidApi.onPause();
        AndroidApiSdk.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AndroidApiSdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // This hook runs while UnityPlayerActivity has not yet destroyed itself; the other destroy
        // calls come after.
        AndroidApiSdk.onDestroyBeforeSuperDestroy();
        super.onDestroy();
        AndroidApi.onDestroy();
        AndroidApiSdk.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidApiSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndroidApiSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
