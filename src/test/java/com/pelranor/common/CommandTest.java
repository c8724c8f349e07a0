/*
 * Checks the string commands sent through AndroidApiSdk.sdkCommand and the messages they push to
 * Unity. GameTestBase starts MainActivity and reads back the Unity log and the dialogs. Each test
 * stores some state with one call, then makes a second call and compares the last message sent to
 * Unity or the Intent that was started. Order matters here: server_adult must be set before
 * sdkRealName, because the real-name callback reflects the stored value.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class CommandTest extends GameTestBase {

    /**
     * Wraps sdkCommand with its last three arguments empty, since every command in this class
     * except back_to_by_lobby needs only a name and one parameter.
     */
    static String command(String name, String param) {
        return AndroidApiSdk.sdkCommand(name, param, "", "", "");
    }

    @Test
    public void realNameFollowsServerState() {
        // Each pair maps a server_adult value to the callback fields expected after sdkRealName: 2
        // and 1 give distinct answers, while -100 and 5 share the fallback -1|0|0|0.
        String[][] cases = {{"2", "1|1|18|0"}, {"1", "1|1|7|0"}, {"-100", "-1|0|0|0"}, {"5", "-1|0|0|0"}};
        for (String[] c : cases) {
            // server_adult returns "2" whatever value it is given, so its return value does not
            // echo the parameter.
            assertEquals("2", command("server_adult", c[0]));
            AndroidApiSdk.sdkRealName("x|y");
            assertEquals(c[0], "nativeCallbackRealName|" + c[1], lastSent());
        }
        // For 0 and -1, sdkRealName first shows a dialog and sends nothing, and the callback goes
        // out only after OK is clicked; before counts the sends and grows by one per case.
        int before = sent().size();
        for (String[] c : new String[][] {{"0", "1|0|0|0"}, {"-1", "-1|0|0|0"}}) {
            command("server_adult", c[0]);
            AndroidApiSdk.sdkRealName("x");
            assertEquals("您需要在小米帐号登录时完成实名", dialogMessage());
            assertEquals(before, sent().size());
            clickOk();
            assertEquals(c[0], "nativeCallbackRealName|" + c[1], lastSent());
            before++;
        }
        // The parameter gc_1 is answered with 100|-1|0|0 even though server_adult is still -1 from
        // the loop.
        AndroidApiSdk.sdkRealName("gc_1");
        assertEquals("nativeCallbackRealName|100|-1|0|0", lastSent());
    }

    @Test
    public void exitGameAndGameExitEndTheProcess() {
        // ExitGame kills the process directly, and clearing the shadow's record lets the second
        // half prove that GameExit kills it again by itself.
        assertTrue(AndroidApi.ExitGame());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();

        AndroidApi.GameExit("");
        // GameExit works through the main looper, so idle runs the queued work before the activity
        // is checked for finishing.
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void extraCommands() {
        assertEquals("1", command("open_telephone", "10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertEquals("" + Build.VERSION.SDK_INT, command("get_android_head_version", ""));
        assertEquals("0", command("glposinfo_enabled", ""));
        assertEquals("0", command("glposlocate_s", ""));
        assertEquals("0", command("notchinfo_left", ""));
        // An unknown command name returns "1", the same answer open_telephone gives.
        assertEquals("1", command("no_such_command", ""));

        // With neither Uri data nor a "data" extra, the start parameter is empty; otherwise the
        // data query parameter of the Uri or the "data" extra is returned.
        assertEquals("", command("get_start_app_param", ""));
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://start?data=fromUri")));
        assertEquals("fromUri", command("get_start_app_param", ""));
        activity.setIntent(new Intent().putExtra("data", "fromExtra"));
        assertEquals("fromExtra", command("get_start_app_param", ""));

        Intent lobby = new Intent(Intent.ACTION_VIEW, Uri.parse("lobby://?data=login"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.pelranor.lobby";
        info.activityInfo.name = "com.pelranor.lobby.lobby";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(lobby, info);
        assertEquals("", AndroidApiSdk.sdkCommand("back_to_by_lobby", "login", "lobby", "", ""));
        assertEquals("lobby://?data=login", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
