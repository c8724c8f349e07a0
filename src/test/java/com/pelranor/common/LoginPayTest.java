/*
 * Drives login and payment through AndroidApiSdk, with GameTestBase's xiaomi() platform set per
 * test to return a given login or pay result. A pay first sends nativeCallBackGetOrderId to Unity.
 * The game answers with CallBackGetOrderIdEnd, whose prefix picks a charge, an error dialog or a
 * direct failure. Charges are read back from "Unity" log lines starting with
 * MiCommplatform.miUniPay, and login state is checked through XiaoMiPay.m_iLoginState.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelranor.sdk.XiaoMiPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginPayTest extends GameTestBase {

    /** What the Xiaomi stand-in was asked to charge, newest last. */
    static List<String> charged() {
        idle();
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("MiCommplatform.miUniPay ")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /**
     * Pays with the given pay code and price, fixed user, extra and type strings, and a last
     * argument of 1, then runs the looper so the order request is sent.
     */
    static void pay(String payCode, String price) {
        AndroidApiSdk.sdkPay(payCode, "user", "extra", "type", price, 1);
        idle();
    }

    @Test
    public void loginSucceedsFailsOrIsBusy() {
        AndroidApiSdk.sdkLogin("a", "b", "c", "d", "e");
        // A successful login answers with code 2, uid "null", a 36-character hex-and-dash session
        // and a six-digit value starting 1000, and leaves login state 2.
        assertTrue(lastSent().matches("nativeCallBackSdkLogin\\|2\\|null\\|[-0-9a-f]{36}\\|1000\\d\\d\\|0"));
        assertEquals(2, XiaoMiPay.m_iLoginState);

        // A login result of -1 sends the failure message and sets the state back to 0.
        xiaomi().setNextLoginResult(-1);
        AndroidApiSdk.sdkLogin("a", "b", "c", "d", "e");
        assertEquals("nativeCallBackSdkLogin|-1|null|null|登录失败|0", lastSent());
        assertEquals(0, XiaoMiPay.m_iLoginState);

        // Result -18006 sends nothing to Unity, so the count stays at 2, and shows only a toast.
        xiaomi().setNextLoginResult(-18006);
        AndroidApiSdk.sdkLogin("a", "b", "c", "d", "e");
        assertEquals(2, sent().size());
        assertEquals("正在执行，不要重复操作", ShadowToast.getTextOfLatestToast());

        // Guest login answers with the MAC address and fixed 1111 fields.
        AndroidApiSdk.sdkLoginGuest("a", "b", "c", "d", "e");
        assertEquals("nativeCallBackSdkLogin|1|" + AndroidApi.GetMacAddr() + "|1111|1111|0", lastSent());
    }

    @Test
    public void payLogsInFirstThenChargesWithRoleInfo() {
        // sdk_xm_prePay stores the pipe-separated role info that later charges carry, and answers
        // "2".
        assertEquals("2", AndroidApiSdk.sdkCommand("sdk_xm_prePay", "r1|100|x|3|10|Bob", "", "", ""));
        xiaomi().setNextPayResult(0);
        pay("2", "28");
        // The second field of the order request is the infull type in use: 1 from startup here,
        // and m_iSmsInfullType for pay code 9 further down.
        assertEquals("nativeCallBackGetOrderId|28|1|2|null|null", lastSent());
        // The text after ok_ is the order id, used as both cpOrderId and cpUserInfo; the pay logs
        // in first without sending any login callback to Unity.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_ORD1");
        assertEquals("nativeCallBackSdkPay|1|成功|1", lastSent());
        assertFalse(sent().toString().contains("nativeCallBackSdkLogin"));
        assertEquals(2, XiaoMiPay.m_iLoginState);
        String charge = charged().get(0);
        assertTrue(charge, charge.contains("cpOrderId=ORD1 cpUserInfo=ORD1 amount=28 "));
        assertTrue(charge, charge.contains("roleName=Bob") && charge.contains("roleId=r1") && charge.contains("vip=3"));

        // With no pay result set, the platform answers -18003, which is reported as a failure.
        pay("2", "6");
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_ORD2");
        assertEquals("nativeCallBackSdkPay|-1|失败|1", lastSent());
        assertTrue(charged().get(1).endsWith("extra=null -> -18003"));

        // Role info with an empty last field is still accepted, and the charge goes out.
        AndroidApiSdk.sdkCommand("sdk_xm_prePay", "a|b|c|d|e|", "", "", "");
        pay("2", "6");
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_ORD3");
        assertTrue(charged().get(2).contains("extra=null"));
    }

    @Test
    public void failedLoginBeforePayReportsPayFailure() {
        xiaomi().setNextLoginResult(-1);
        // A failed login during a pay shows the login-required dialog; the pay failure reaches
        // Unity only after OK, and the third-party dialog flag is left set.
        pay("2", "6");
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_ORD1");
        assertEquals("支付失败！需要登录小米账号才可以购买该商品哦", dialogMessage());
        clickOk();
        assertEquals("nativeCallBackSdkPay|-1|支付失败|1", lastSent());
        assertTrue(AndroidApiSdk.m_bShowThirdDlg);
        assertEquals(0, XiaoMiPay.m_iLoginState);
    }

    @Test
    public void orderIdAnswers() {
        // An answer with no order request pending is ignored.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_unasked");
        assertEquals(0, sent().size());

        // Each row holds the answer, the expected direct message or null, and the expected dialog
        // text or null. er_ shows its own text, xe_ sends -2 and sm_ sends -1 with their text, and
        // both ok_ without an id and an unknown prefix show fixed dialogs.
        String[][] cases = {
                {"er_server down", null, "server down"},
                {"xe_late", "nativeCallBackSdkPay|-2|late|1", null},
                {"sm_cancel", "nativeCallBackSdkPay|-1|cancel|1", null},
                {"ok_", null, "获取订单号信息异常,请稍后再试"},
                {"zz_x", null, "获取订单号异常,请检查您的网络"},
        };
        for (String[] c : cases) {
            pay("2", "6");
            AndroidApiSdk.CallBackGetOrderIdEnd(c[0]);
            if (c[1] != null) {
                assertEquals(c[0], c[1], lastSent());
            } else {
                assertEquals(c[0], c[2], dialogMessage());
                clickOk();
                assertEquals(c[0], "nativeCallBackSdkPay|-1|失败|1", lastSent());
            }
        }
        // None of these answers led to a charge.
        assertEquals(0, charged().size());
    }

    @Test
    public void payConfigurationAndSmsCodes() {
        // With both infull types at 0, no pay mode is configured; with third type 1, codes 5, 6
        // and 9 still need the SMS type, and its value of 77 is passed on in the order request.
        AndroidApiSdk.m_iThirdInfullType = 0;
        AndroidApiSdk.m_iSmsInfullType = 0;
        pay("2", "6");
        assertEquals("没有配置计费模式", dialogMessage());
        clickOk();

        AndroidApiSdk.m_iThirdInfullType = 1;
        for (String code : Arrays.asList("5", "6", "9")) {
            pay(code, "6");
            assertEquals("没有配置短代计费模式", dialogMessage());
            clickOk();
        }
        AndroidApiSdk.m_iSmsInfullType = 77;
        pay("9", "6");
        assertEquals("nativeCallBackGetOrderId|6|77|9|null|null", lastSent());
        AndroidApiSdk.m_iSmsInfullType = 0;

        // When logged in, ios_check skips the order request and charges at once with order id 1
        // and amount 1.
        XiaoMiPay.m_iLoginState = 2;
        AndroidApiSdk.sdkPay("ios_check", "", "", "", "", 1);
        assertEquals("nativeCallBackSdkPay|-1|失败|1", lastSent());
        assertTrue(charged().get(0).contains("cpOrderId=1 cpUserInfo=1 amount=1 "));
    }
}
