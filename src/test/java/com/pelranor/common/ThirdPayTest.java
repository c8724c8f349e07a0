/*
 * Robolectric tests of the third-party payment dialog: each one opens it through
 * AndroidApiSdk.showThirdPayDialog, taps its views by resource name, and then checks the static
 * fields of AndroidApiSdk, the URL the latest WebView loaded, and the messages that lastSent and
 * sent report. The helpers call idle() after each step, before any result is read. One test sets
 * the static price and pay code first, and the order-id request message then carries them.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ThirdPayTest extends GameTestBase {

    static ThirdPaymentDlg showDialog() {
        AndroidApiSdk.showThirdPayDialog("1234");
        idle();
        // The cast throws ClassCastException if the most recently shown dialog is not a
        // ThirdPaymentDlg.
        return (ThirdPaymentDlg) ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, String id) {
        // findViewById returns null for an id the dialog lacks, so a wrong name fails here with
        // NullPointerException.
        dialog.findViewById(RTools.getID(id)).performClick();
        idle();
    }

    static String webViewUrl() {
        return shadowOf(latestWebView()).getLastLoadedUrl();
    }

    @Test
    public void dialogShowsPlaceholdersAndTopUpCardGoesToWebPay() {
        ThirdPaymentDlg dialog = showDialog();
        assertTrue(dialog.isShowing());
        ImageView first = (ImageView) dialog.findViewById(RTools.getID("dialog_1"));
        // The first payment option must be built from the drawable resource ddz_czfs_zfb.
        assertEquals(RTools.getDrawable("ddz_czfs_zfb"), shadowOf(first.getDrawable()).getCreatedFromResId());

        tap(dialog, "dialog_4");
        assertFalse(dialog.isShowing());
        assertEquals(AndroidApiSdk.INFULL_TYPE_WEB, AndroidApiSdk.m_iInFullType);
        assertTrue(webViewUrl(), webViewUrl().startsWith("http://pay.example/charge/card.html?nickName="));
        assertEquals("请在网页中完成充值,充值成功前请勿关闭此对话框", dialogMessage());
        clickOk();
        assertEquals("nativeCallBackSdkPay|1|充值成功|10000000", lastSent());
    }

    @Test
    public void bankCardGoesToYeePayUrlAfterAmpersands() {
        AndroidApiSdk.m_fPayPrice = 6;
        AndroidApiSdk.m_iPayCode = 2;
        tap(showDialog(), "dialog_2");
        assertEquals("nativeCallBackGetOrderId|6|11054|2|null|not306", lastSent());
        // The text after && in the reply is the URL the WebView loads.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_Y1&&http://yee.example/p");
        idle();
        assertEquals("http://yee.example/p", webViewUrl());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("nativeCallBackSdkPay|-1|取消充值|11054", lastSent());

        tap(showDialog(), "dialog_2");
        // With no && part the reply is refused, and the game gets result -2.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_Y2");
        assertEquals("nativeCallBackSdkPay|-2|支付订单信息异常，请重试或者选择其他支付方式|11054", lastSent());
    }

    @Test
    public void weChatWithShortAppIdShowsItsDialog() {
        tap(showDialog(), "dialog_3");
        assertEquals(AndroidApiSdk.INFULL_TYPE_WX, AndroidApiSdk.m_iInFullType);
        assertTrue(dialogMessage().startsWith("请添加微信公众号"));
        assertFalse(AndroidApiSdk.m_bWaitGetOrderId);
    }

    @Test
    public void closeOrBackCancelsThePay() {
        tap(showDialog(), "dialog_close");
        // Closing reports -1, with the current m_iInFullType as its last field.
        assertEquals("nativeCallBackSdkPay|-1|取消支付|" + AndroidApiSdk.m_iInFullType, lastSent());
        ThirdPaymentDlg dialog = showDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        // The count is taken after both the close and the back press.
        assertEquals(2, sent().size());
    }
}
