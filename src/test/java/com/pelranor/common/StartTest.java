/*
 * Checks startup and lifecycle wiring: the application class and app info, the statics that
 * AndroidApi and AndroidApiSdk hold after start, and MainActivity forwarding lifecycle calls to
 * AndroidApiSdk.m_pSdkLogic. RecordingSdkLogic logs each forwarded call by name, so one test can
 * compare the whole sequence. The last test shows that sends to Unity are dropped until
 * SetCallBack names a target.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelranor.bydrqp.MainActivity;
import com.pelranor.sdk.MiAppApplication;
import com.pelranor.sdk.SdkLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends GameTestBase {

    /**
     * Overrides each forwarded hook to record its name, plus the flag or request code where one
     * exists, in place of SdkLogic's own behaviour.
     */
    static class RecordingSdkLogic extends SdkLogic {
        final List<String> calls = new ArrayList<String>();
        @Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
        @Override public void onRestart() { calls.add("onRestart"); }
        @Override public void onStart() { calls.add("onStart"); }
        @Override public void onStop() { calls.add("onStop"); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onWindowFocusChanged(boolean has) { calls.add("onWindowFocusChanged " + has); }
        @Override public void onDestroyBeforeSuperDestroy() { calls.add("onDestroyBeforeSuperDestroy"); }
        @Override public void onDestroy() { calls.add("onDestroy"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult " + requestCode); }
    }

    @Test
    public void startInitsSdkAndJavaLayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MiAppApplication);
        assertEquals("YOUR_MI_APP_ID", MiAppApplication.appInfo.getAppId());
        assertNotNull(xiaomi());
        assertSame(activity, AndroidApi.mainActivity);
        assertSame(activity, AndroidApiSdk.m_MainContext);
        // 1001 is the agent_id that ConfTest also reads from agent.txt, and the third infull type
        // starts at 1.
        assertEquals(1001, AndroidApiSdk.m_iAgentID);
        assertEquals(1, AndroidApiSdk.m_iThirdInfullType);
        assertEquals("15", AndroidApi.GetSelfVersion());
    }

    @Test
    public void lifecycleIsForwardedInOrder() {
        RecordingSdkLogic logic = new RecordingSdkLogic();
        // Installed before a second activity is built, so that activity's start calls are
        // forwarded to the recorder.
        AndroidApiSdk.m_pSdkLogic = logic;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onWindowFocusChanged(true);
        controller.newIntent(new Intent("again"));
        controller.pause().stop().restart().resume();
        controller.get().onRequestPermissionsResult(7, new String[0], new int[0]);
        // onActivityResult is called on AndroidApiSdk directly, which forwards it to the SDK
        // logic.
        AndroidApiSdk.onActivityResult(9, 0, null);
        controller.pause().stop().destroy();
        // The list starts at onStart because RecordingSdkLogic records no create hook;
        // onDestroyBeforeSuperDestroy must come before onDestroy.
        assertEquals(Arrays.asList("onStart", "onResume", "onWindowFocusChanged true", "onNewIntent",
                "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onRequestPermissionsResult 7", "onActivityResult 9", "onPause", "onStop",
                "onDestroyBeforeSuperDestroy", "onDestroy"), logic.calls);
    }

    @Test
    public void nothingReachesUnityBeforeSetCallBack() {
        // With the target cleared, navtiveNotice is dropped; after SetCallBack, both later sends
        // arrive in order.
        AndroidApi.m_callbackGameObject = "";
        AndroidApi.m_callbackFunction = "";
        AndroidApiSdk.navtiveNotice(7, "hi");
        assertEquals(0, sent().size());
        AndroidApi.SetCallBack("GameRoot", "OnNative");
        AndroidApiSdk.navtiveNotice(7, "hi");
        AndroidApiSdk.nativeCallBackShowYeePay();
        assertEquals(Arrays.asList("navtiveNotice|7|hi", "nativeCallBackShowYeePay"), sent());
    }
}
