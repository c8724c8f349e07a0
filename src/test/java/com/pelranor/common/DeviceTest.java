/*
 * Checks the device and identity queries of AndroidApi, MSAOAIDHelper, AndroidLiuHai and SysProp.
 * The inputs come from Robolectric shadows of telephony, settings, storage, the package manager
 * and window insets. The OAID helpers read and write MSAOAIDHelper's static status fields by
 * reflection, and they wait for hwOAIDStatus to leave 0 before touching them. The notch tests feed
 * a DisplayCutout through the decor view, then query AndroidLiuHai with side codes and AndroidApi
 * for the unsafe width.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DeviceTest extends GameTestBase {

    /**
     * Sets a static field of MSAOAIDHelper by name through reflection, including fields that are
     * not public.
     */
    static void oaidState(String field, Object value) {
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, field, value);
    }

    /**
     * Polls every 10 ms until hwOAIDStatus is no longer 0; there is no timeout, so a status that
     * stays 0 hangs the test.
     */
    static void waitForHms() throws InterruptedException {
        while ((int) ReflectionHelpers.getStaticField(MSAOAIDHelper.class, "hwOAIDStatus") == 0) {
            Thread.sleep(10);
        }
    }

    /** Starts the OAID lookups anew on a device with that ANDROID_ID. */
    void lookUpOaid(String androidId) throws InterruptedException {
        // ANDROID_ID is written before Init, so the new lookup can read it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Waits out any earlier lookup before resetting, so that lookup cannot write over the
        // reset; status -1 and a null first_oaid are the state Init starts from here.
        waitForHms();
        oaidState("hwOAIDStatus", -1);
        MSAOAIDHelper.first_oaid = null;
        MSAOAIDHelper.Init(activity);
        waitForHms();
    }

    /**
     * Sets the status and value of both sources directly, and clears first_oaid so that no earlier
     * answer carries into the next getOAID call.
     */
    static void oaids(int hwStatus, String hw, int msaStatus, String msa) {
        MSAOAIDHelper.first_oaid = null;
        oaidState("hwOAIDStatus", hwStatus);
        oaidState("hwOAID", hw);
        oaidState("originalOAIDStatus", msaStatus);
        oaidState("originalOAID", msa);
    }

    TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Builds a cutout from the given safe insets and bounding rect, and dispatches it to the decor
     * view as insets.
     */
    void applyCutout(Insets safe, Rect bound) {
        DisplayCutout cutout = new DisplayCutout(safe, bound, null, null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
    }

    @Test
    public void oaidComesFromAndroidIdOrIsEmpty() throws Exception {
        // In this environment the OAID follows ANDROID_ID, so an empty ANDROID_ID gives an empty
        // OAID.
        lookUpOaid("a1b2c3");
        assertEquals("a1b2c3", AndroidApi.GetOAID());
        lookUpOaid("");
        assertEquals("", AndroidApi.GetOAID());
    }

    @Test
    public void oaidPrefersHmsThenMsa() throws Exception {
        waitForHms();
        // A HMS status of 1 or 2 with a non-null value wins. With the HMS value null, the MSA
        // value is used when its status is 1. With MSA status 2 as well, the answer is "" even
        // though a value is set.
        oaids(1, "hw", 1, "msa");
        assertEquals("hw", MSAOAIDHelper.getOAID());
        oaids(2, "hwLimited", 1, "msa");
        assertEquals("hwLimited", MSAOAIDHelper.getOAID());
        oaids(2, null, 1, "msa");
        assertEquals("msa", MSAOAIDHelper.getOAID());
        // A second call gives the same MSA answer.
        assertEquals("msa", MSAOAIDHelper.getOAID());
        oaids(2, null, 2, "bad");
        assertEquals("", MSAOAIDHelper.getOAID());
    }

    @Test
    public void operatorCodes() {
        // Each listed operator code maps to "1", "2" or "3"; a code outside the list, such as
        // 46010, and the empty string both give "0".
        String[][] cases = {{"46000", "1"}, {"46007", "1"}, {"46001", "2"}, {"46009", "2"}, {"46003", "3"}, {"46011", "3"}, {"46010", "0"}, {"", "0"}};
        for (String[] c : cases) {
            shadowOf(telephony()).setNetworkOperator(c[0]);
            assertEquals(c[0], c[1], AndroidApi.GetNetWorkOperator());
        }
    }

    @Test
    public void networkStateAndPaths() {
        assertEquals("WIFI", AndroidApi.GetNetStatusName());
        // A null active network reads as "NO NETWORK", and the third-party pay button then shows
        // the no-network dialog instead of paying.
        setNetwork(null);
        assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());
        AndroidApiSdk.ThirdPaymentDlgOnBtnPay(1);
        assertEquals("本次操作需要网络连接,请打开您的网络后再试", dialogMessage());

        File res = new File(AndroidApi.GetSDResPath());
        // The resource path is an existing directory ending in /res/, or in /res_test/ while
        // bIsTest is set; the static flag is reset right away so it cannot leak into later tests.
        assertTrue(res.isDirectory() && AndroidApi.GetSDResPath().endsWith("/res/"));
        AndroidApi.bIsTest = true;
        assertTrue(AndroidApi.GetSDResPath().endsWith("/res_test/"));
        AndroidApi.bIsTest = false;
        File made = new File(res, "made");
        // exec runs the array as a command and its arguments; the file existing right after the
        // call shows that the command ran.
        GlobalMethod.exec(new String[] {"touch", made.getPath()});
        assertTrue(made.exists());
    }

    @Test
    public void identityAndSms() {
        // The identity getters need READ_PHONE_STATE; with no device id set, GetMacAddr equals the
        // Wi-Fi MAC.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(AndroidApi.GetWifiMac(), AndroidApi.GetMacAddr());
        // A 17-digit device id is cut down to its first 15 digits.
        shadowOf(telephony()).setDeviceId("12345678901234567");
        assertEquals("123456789012345", AndroidApi.GetMacAddr());
        // With no subscriber id, GetIMSI returns the string "null" rather than null.
        assertEquals("null", AndroidApi.GetIMSI());
        shadowOf(telephony()).setSubscriberId("460001234567890");
        assertEquals("460001234567890", AndroidApi.GetIMSI());

        // A +86 prefix is dropped, and a number that is not 11 digits after that gives "null".
        String[][] phones = {{"+8613812345678", "13812345678"}, {"13812345678", "13812345678"}, {"+861381234567", "null"}, {"12345", "null"}};
        for (String[] p : phones) {
            shadowOf(telephony()).setLine1Number(p[0]);
            assertEquals(p[0], p[1], AndroidApi.GetPhoneNum());
        }

        // CanSendSMS follows the SIM state; SendSMS reaches SmsManager once the telephony
        // messaging feature is present.
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("0", AndroidApi.CanSendSMS());
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("1", AndroidApi.CanSendSMS());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        AndroidApi.SendSMS("nsjzc 1", "10010");
        assertEquals("nsjzc 1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals("10010", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void deviceState() {
        // iLevel is set to -1 and GetDevicePower is called before the broadcast so that the
        // broadcast is taken up; level 45 of scale 50 gives 45 * 100 / 50 = 90.
        AndroidApi.iLevel = -1;
        AndroidApi.GetDevicePower();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        idle();
        assertEquals("90", AndroidApi.GetDevicePower());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals("" + width, AndroidApi.GetScreenWidth());
        assertEquals("" + height, AndroidApi.GetScreenHeight());
        // The orientation is "1" when the screen is taller than wide, otherwise "0".
        assertEquals(height > width ? "1" : "0", AndroidApi.GetScreenOrientation());
        AndroidApi.SetScreenOrientation("0");
        // SetScreenOrientation("0") requests orientation 0, which is
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, activity.getRequestedOrientation());
        assertEquals(Build.VERSION.RELEASE, AndroidApi.GetOsVersion());
        assertEquals(Build.MODEL, AndroidApi.GetDeviceUserName());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(AndroidApi.IsSDCardExist());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AndroidApi.IsSDCardExist());
        AndroidApi.StartVibrator(120);
        // The vibration length is passed through in milliseconds.
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void appInfo() throws Exception {
        assertEquals("com.pelranor.bydrqp", AndroidApi.GetSelfPackageName());
        assertEquals("示例游戏", AndroidApi.GetAppName());
        byte[] cert = {1, 2, 3};
        // The app's signatures are replaced with a three-byte certificate; GetSelfAppSign must
        // return the MD5 of those bytes as 32 lowercase hex digits, zero-padded.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature(cert)};
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
        assertEquals(md5, AndroidApi.GetSelfAppSign());

        assertEquals("0", AndroidApi.CanOpenApp("com.other.game"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // CanOpenApp turns to "1" once the package is installed.
        assertEquals("1", AndroidApi.CanOpenApp("com.other.game"));
    }

    @Test
    public void cutoutOnTheLeftOrRight() {
        // MainActivity asks to lay out into short-edge cutouts, so a side cutout reaches the
        // window insets.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // With an 80 px left cutout, side codes 0 and 6 report true and 2 and 9 report false, and
        // both notchinfo_left and GetNotSafeArea give the width, 80.
        applyCutout(Insets.of(80, 0, 0, 0), new Rect(0, 100, 80, 200));
        assertEquals("true", AndroidLiuHai.getScreenNotch("0", activity));
        assertEquals("true", AndroidLiuHai.getScreenNotch("6", activity));
        assertEquals("false", AndroidLiuHai.getScreenNotch("2", activity));
        assertEquals("false", AndroidLiuHai.getScreenNotch("9", activity));
        assertEquals("80", AndroidApiSdk.sdkCommand("notchinfo_left", "", "", "", ""));
        assertTrue(AndroidApi.IsNotch());
        assertEquals(80, AndroidApi.GetNotSafeArea());

        // bNotchCallbacked is cleared so the next cutout is taken up; with a 60 px right cutout,
        // code 5 is true, code 3 is false, and the unsafe area is 0.
        AndroidLiuHai.bNotchCallbacked = false;
        applyCutout(Insets.of(0, 0, 60, 0), new Rect(400, 100, 460, 200));
        assertEquals("true", AndroidLiuHai.getScreenNotch("5", activity));
        assertEquals("false", AndroidLiuHai.getScreenNotch("3", activity));
        assertEquals(0, AndroidApi.GetNotSafeArea());
    }

    @Test
    public void vendorNotchWithoutCutout() {
        // With no cutout and no vendor property there is no notch, and SysProp.get returns the
        // given default of 5 while the property is unset.
        assertFalse(AndroidApi.IsNotch());
        assertEquals(0, AndroidApi.GetNotSafeArea());
        assertEquals(5, SysProp.get("ro.miui.notch", 5));
        assertFalse(SysProp.vivoIsFeatureSupport());
        // Once ro.miui.notch is 1, GetLiuHai gives "3", IsNotch turns true, and side code 3
        // matches while 2 does not.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(1, SysProp.get("ro.miui.notch", 5));
        assertEquals("3", AndroidLiuHai.GetLiuHai(activity));
        assertTrue(AndroidApi.IsNotch());
        assertEquals("true", AndroidLiuHai.getScreenNotch("3", activity));
        assertEquals("false", AndroidLiuHai.getScreenNotch("2", activity));
    }
}
