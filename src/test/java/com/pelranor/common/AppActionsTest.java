/*
 * Checks AndroidApi's Unity-facing actions against a Robolectric MainActivity set up by
 * GameTestBase. Each test calls AndroidApi statics directly and then reads the results from
 * Robolectric shadows of system services: alarms and notifications, broadcasts, started intents,
 * killed pids, dialogs, the clipboard, web views and messages back to the game. idle() comes
 * between steps whose effect arrives through a handler or an alarm.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.pelranor.bydrqp.MainActivity;
import com.pelranor.bydrqp.nfilehelper.InstallPermissionSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class AppActionsTest extends GameTestBase {

    /**
     * Each call removes one intent in start order, so every test must take the intents it caused
     * before it can see later ones.
     */
    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationFiresAndClears() {
        // The time is read before scheduling, and the alarm must fall 60 000 ms later within a 5
        // 000 ms margin.
        long now = System.currentTimeMillis();
        // The underscore fields read as delay in seconds (60), app name ("App", which becomes the
        // channel name), title and content.
        AndroidApi.pushMessage("60_App_Title_See you soon");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(Math.abs(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - now - 60000) < 5000);
        // Firing the alarm broadcasts its intent, and NotificationReceiver builds the first
        // notification from it.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See you soon", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("App", nm.getNotificationChannel(shown.getChannelId()).getName());

        AndroidApi.pushMessage("60_App_Title_Again");
        // A second message is pending here, and after ClearNotification no alarm is left at all.
        AndroidApi.ClearNotification();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void shortcutOncePerVersion() {
        AndroidApi.AddShortCut();
        // The repeated call must not send a second broadcast.
        AndroidApi.AddShortCut();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent shortcut = sent.get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("示例游戏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.pelranor.bydrqp:drawable/app_icon", icon.resourceName);
        Intent click = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
    }

    @Test
    public void copyAssetAndText() throws Exception {
        File out = new File(activity.getExternalFilesDir(null), "agent.copy");
        // A missing asset returns false rather than throwing, checked below with the same output
        // path.
        assertTrue(AndroidApi.CopyModelToSdcard("agent.txt", out.getPath()));
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("[agent_info]"));
        assertEquals(false, AndroidApi.CopyModelToSdcard("missing.bin", out.getPath()));

        AndroidApi.CopyTextToClipboard("兑换码123");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("兑换码123", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openAppDecodesLoginDataAndKillsOnChange() throws Exception {
        ComponentName game = new ComponentName("com.other.game", "com.other.game.Main");
        addSendTarget(game, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // pid 4242 stands as the target package's running process, so the test can see whether
        // OpenApp kills it.
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo("com.other.game", 4242, null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));

        String data = "0A010000" + "FFFFFFFF" + "05000000";
        // The result "1" means a target was found, and the data field is passed on unchanged as
        // "dateUser".
        assertEquals("1", AndroidApi.OpenApp("com.other.game", "com.other.game.Main", "bob", "pw", data));
        Intent start = nextStarted();
        assertEquals(game, start.getComponent());
        assertEquals(data, start.getStringExtra("dateUser"));
        assertEquals("bob", start.getStringExtra("userName"));
        assertTrue(ShadowProcess.wasKilled(4242));
        // The first and third eight-digit fields of data must come back as game id 266 and user id
        // 5.
        assertEquals(266, lastOpened("g_iLastOpenGameID"));
        assertEquals(5, lastOpened("g_iLastUserID"));

        ShadowProcess.clearKilledProcesses();
        // The same data again must not kill the process, while changing only the first field to 0B
        // must kill it.
        AndroidApi.OpenApp("com.other.game", "com.other.game.Main", "bob", "pw", data);
        assertEquals(false, ShadowProcess.wasKilled(4242));
        AndroidApi.OpenApp("com.other.game", "com.other.game.Main", "bob", "pw", "0B010000" + "FFFFFFFF" + "05000000");
        assertTrue(ShadowProcess.wasKilled(4242));

        ComponentName hammerLobby = new ComponentName("air.com.pelranor.crazyhammer", "com.pelranor.lobby.lobby");
        IntentFilter uri = new IntentFilter(Intent.ACTION_SEND);
        uri.addDataScheme("");
        addSendTarget(hammerLobby, uri);
        // These two pops remove the intents started by the calls at 743 and 745, so the next pop
        // is the lobby's.
        nextStarted();
        nextStarted();
        // The class name x.Missing is not used here; the crazyhammer lobby component is started
        // instead, and the data goes in as the intent's URI.
        assertEquals("1", AndroidApi.OpenApp("air.com.pelranor.crazyhammer", "x.Missing", "", "", "ab"));
        start = nextStarted();
        assertEquals(hammerLobby, start.getComponent());
        assertEquals("ab", start.getDataString());
        // An unknown package with no target returns "0".
        assertEquals("0", AndroidApi.OpenApp("com.none", "x.Missing", "", "", ""));
    }

    void addSendTarget(ComponentName target, IntentFilter filter) {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(target);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    static int lastOpened(String field) {
        // Reads a private static of AndroidApi through reflection, so a renamed field fails here
        // at run time.
        return ReflectionHelpers.getStaticField(AndroidApi.class, field);
    }

    @Test
    public void installAsksPermissionFirstThenViewsApk() throws Exception {
        File apk = new File(activity.getExternalFilesDir(null), "game.apk");
        Files.write(apk.toPath(), new byte[] {1});
        // Without install permission the first step is InstallPermissionSettingActivity, not the
        // installer.
        AndroidApi.InstallApp(apk.getPath());
        assertEquals(InstallPermissionSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        InstallPermissionSettingActivity settings = Robolectric.buildActivity(InstallPermissionSettingActivity.class).setup().get();
        idle();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        // Result code 0 still leads on to the view intent, which opens the apk through the
        // fileProvider download path.
        shadowOf(settings).receiveResult(ask, 0, null);
        idle();
        Intent view = nextStarted();
        assertEquals("content://com.pelranor.bydrqp.share.fileProvider/download/game.apk", view.getDataString());
        assertEquals("application/vnd.android.package-archive", view.getType());

        // Once installs may be requested, InstallApp goes straight to ACTION_VIEW.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        AndroidApi.InstallApp(apk.getPath());
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        AndroidApi.InstallApp(apk.getPath() + ".missing");
        assertEquals("安装文件不存在", dialogMessage());

        AndroidApi.DeleteApp("com.other.game");
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.other.game", delete.getDataString());
    }

    @Test
    public void updateOffersBrowserAndRestartStartsAnew() {
        AndroidApi.UpdateApkByUrl("http://update.example/game.apk");
        assertEquals("发现新版本，是否更新？", dialogMessage());
        // Only after OK is the update url opened in a browser.
        clickOk();
        Intent browse = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://update.example/game.apk", browse.getDataString());

        AndroidApi.RestartGame();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // RestartGame both starts MainActivity again and kills this app's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void webViewLoadsHandsParamAndCloses() throws Exception {
        // Third argument "1" asks for landscape and "0" for portrait, while OpenWebViewWithSize
        // with "0", "0" still ends in landscape.
        AndroidApi.OpenWebView("http://news.example/", "公告", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("http://news.example/", ThirdPayTest.webViewUrl());
        Object bridge = shadowOf(latestWebView()).getJavascriptInterface("android");
        Method send = bridge.getClass().getMethod("SendParam", String.class);
        // Calls the bridge as the page's JavaScript would; the string must reach the game as
        // "WebViewParam|gift=1".
        send.invoke(bridge, "gift=1");
        assertEquals("WebViewParam|gift=1", lastSent());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("WebViewClose|nothing", lastSent());
        // After the close, the decor view must carry the full-screen flag again.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        AndroidApi.OpenWebView("http://news.example/", "公告", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        AndroidApi.OpenWebViewWithSize("http://news.example/", "公告", "0", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void webViewDlgAsksTheOtherOrientationAndWaitsForIt() throws Exception {
        RuntimeEnvironment.setQualifiers("land");
        // With a landscape screen and "0", the dialog first asks for portrait and waits.
        WebViewDlgMsg.ShowWebViewDlg(activity, "公告", "http://news.example/", "0", "0", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Thread.sleep(200);
        RuntimeEnvironment.setQualifiers("port");
        // Polls 40 times at 50 ms, two seconds in all, for SHOW_WEB_VIEW_MSG to be queued once the
        // configuration reads portrait.
        for (int i = 0; i < 40 && !AndroidApi.handlerMsg.hasMessages(AndroidApi.SHOW_WEB_VIEW_MSG); i++) {
            Thread.sleep(50);
        }
        assertTrue(AndroidApi.handlerMsg.hasMessages(AndroidApi.SHOW_WEB_VIEW_MSG));
    }

    @Test
    public void osMessageAndHandlerMessages() {
        AndroidApi.ShowOSMsg("标题", "内容", "好的", "取消");
        assertEquals("内容", dialogMessage());
        assertEquals("标题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AndroidApi.handlerMsg.sendMessage(Message.obtain(null, AndroidApi.SHOW_TIPS_MSG, "tip"));
        idle();
        assertEquals("tip", ShadowToast.getTextOfLatestToast());

        final boolean[] ran = {false};
        // The PostMethod records whether handle ran on the main looper's thread.
        AndroidApi.handlerMsg.sendMessage(Message.obtain(null, AndroidApi.UNITY_MAIN_HANDLE, new AndroidApi.PostMethod() {
            public void handle() { ran[0] = Thread.currentThread() == activity.getMainLooper().getThread(); }
        }));
        idle();
        assertTrue(ran[0]);

        AndroidApi.handlerMsg.sendMessage(Message.obtain(null, AndroidApi.SHOW_BAIDU_PUSH_MSG, "push"));
        assertEquals("push", dialogMessage());

        ShadowLooper looper = shadowOf(activity.getMainLooper());
        // arg1 0 must leave no delayed task, while 30607 must schedule one 3 600 000 ms (one hour)
        // ahead.
        AndroidApi.handlerMsg.sendMessage(Message.obtain(null, AndroidApi.BAIDU_RESPONSE_MSG, 0, 0));
        idle();
        assertTrue(looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() == 0);
        AndroidApi.handlerMsg.sendMessage(Message.obtain(null, AndroidApi.BAIDU_RESPONSE_MSG, 30607, 0));
        idle();
        assertEquals(60 * 60 * 1000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }
}
