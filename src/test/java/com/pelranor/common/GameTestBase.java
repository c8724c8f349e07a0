/*
 * Resets, before each test, the static state of AndroidApi, AndroidApiSdk, XiaoMiPay, PokerConf
 * and the notch helpers, because it survives between tests in one process. It then builds
 * MainActivity through setup, gives it a connected Wi-Fi network and names the Unity callback
 * target. Messages to Unity are read back from the "Unity" log tag, where each send carries the
 * SENT prefix. Every reading helper first runs the main looper, so work posted by the code under
 * test has finished before anything is inspected.
 */
package com.pelranor.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelranor.bydrqp.MainActivity;
import com.pelranor.sdk.SdkLogic;
import com.pelranor.sdk.XiaoMiPay;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as Android does (MiAppApplication, then MainActivity) with the process-wide
 * statics of the Java layer reset, and reads what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The log prefix of a send to object GameRoot, method OnNative, as named by SetCallBack at the
     * end of startGame; sent() strips it, leaving only the message.
     */
    static final String SENT = "UnitySendMessage GameRoot OnNative ";
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() {
        // These statics are reset before the activity is built, so no value from an earlier test
        // is present during its setup.
        AndroidApiSdk.m_pSdkLogic = new SdkLogic();
        AndroidApiSdk.m_bWaitGetOrderId = false;
        XiaoMiPay.m_iLoginState = 0;
        AndroidApi.m_callbackGameObject = "";
        AndroidApi.m_callbackFunction = "";
        AndroidApi.strWifiMac = null;
        PokerConf.ClearAllConfInfo();
        AndroidLiuHai.bNotchCallbacked = false;
        NotchInfoHelper.m_bCutoutSeen = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The network is set after setup because the connectivity shadow is reached through the
        // activity.
        setNetwork(wifi());
        // SetCallBack comes last; until a target is named, sends do not reach the log, as
        // StartTest shows.
        AndroidApi.SetCallBack("GameRoot", "OnNative");
    }

    /** A connected network named as a phone names it (Robolectric's default has no name). */
    static NetworkInfo wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The type name is written into a private field by reflection, since NetworkInfo offers no
        // setter for it.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        return info;
    }

    void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    static MiCommplatform xiaomi() {
        return MiCommplatform.getInstance();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that reached Unity so far, after the main looper has run. */
    static List<String> sent() {
        idle();
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(SENT)) {
                out.add(item.msg.substring(SENT.length()));
            }
        }
        return out;
    }

    static String lastSent() {
        List<String> all = sent();
        // Returns null rather than throwing when nothing has been sent.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The message of the newest alert dialog, after the main looper has run. */
    static String dialogMessage() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The web view that the newest dialog shows. */
    static WebView latestWebView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the first child of the dialog's content view, which is where a web view set as the
        // dialog content sits.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

        static void clickDialog(int which) {
        // Throws if no alert dialog exists; the idle afterwards lets work posted by the click
        // handler run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static void clickOk() {
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }
}
