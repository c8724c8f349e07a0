/*
 * Checks AndroidApi's nickname and phone number validators, and the simple setters and getters of
 * AndroidApi, AndroidApiSdk and SdkLogicBase, which keep values in static fields or return fixed
 * defaults.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

public class PlainStateTest extends GameTestBase {

    @Test
    public void nickNamePattern() {
        // Only names whose first two characters are Chinese and that are at most 10 characters
        // long pass: 10 pass and 11 fail, while a single Chinese character, 张a and ab张三 all fail.
        assertEquals("1", AndroidApi.CheckNickNameCorrect("张三"));
        assertEquals("1", AndroidApi.CheckNickNameCorrect("张三Ab_12345"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("张三Ab_123456"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("张"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("张a"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("ab张三"));
    }

    @Test
    public void phoneNumberPatterns() {
        // Eleven digits starting 13 or 18 pass; a 140 prefix, ten digits or a leading 2 fail.
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("13812345678"));
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("13012345678"));
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("18912345678"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("14012345678"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("1381234567"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("23812345678"));
    }

    @Test
    public void plainStateAndSdkDefaults() {
        AndroidApi.SetCmdLine("-x");
        assertEquals("-x", AndroidApi.GetCmdLine());
        AndroidApi.SetOsInitFinished();
        assertTrue(AndroidApi.IsOsInitFinished());

        // Only some types are kept: WX is stored as 39, while YEEPAY leaves the value at 0.
        AndroidApiSdk.SetSugFirstInfullType(AndroidApiSdk.INFULL_TYPE_WX);
        assertEquals(39, AndroidApiSdk.m_iSugFirstInfullType);
        AndroidApiSdk.SetSugFirstInfullType(AndroidApiSdk.INFULL_TYPE_YEEPAY);
        assertEquals(0, AndroidApiSdk.m_iSugFirstInfullType);
        // (2, 1) is stored, while (3, 1) is refused and clears both values to 0.
        AndroidApiSdk.SetNewSugInfullTypeConfig(2, 1);
        assertEquals(2, AndroidApiSdk.m_iPurchaseTagConfig);
        assertEquals(1, AndroidApiSdk.m_iZFBActivityOpen);
        AndroidApiSdk.SetNewSugInfullTypeConfig(3, 1);
        assertEquals(0, AndroidApiSdk.m_iPurchaseTagConfig);
        assertEquals(0, AndroidApiSdk.m_iZFBActivityOpen);

        AndroidApi.GameShare("2", "img", "t", "txt", "dl", "id", "key", "url");
        assertEquals(2, AndroidApi.iShareType);
        // Both callbacks reach Unity in the order they were called, with their fields joined by |.
        AndroidApiSdk.CallBackGooglePayData("d", "s", "o");
        AndroidApiSdk.navtiveNotice(3, "tip");
        assertEquals("nativeCallBackGooglePayData|d|s|o", sent().get(0));
        assertEquals("navtiveNotice|3|tip", lastSent());

        // SdkLogicBase defaults: unknown commands give "1", the unfinished order status is "0",
        // the third id is the string "null", exit is not handled, real name counts as done, and
        // login answers like a guest login.
        SdkLogicBase base = new SdkLogicBase();
        base.sdkExtraCommond("GameShare", new Bundle());
        assertEquals("1", base.sdkCommand("x", "", "", "", ""));
        assertEquals("0", base.getUnFinishedOrderStatus("", "", "", "", ""));
        assertEquals("null", base.getOrderReqThirdId());
        assertEquals(false, base.sdkExitGame());
        assertTrue(SdkLogicBase.IfSdkCalledRealName(activity));
        base.sdkLogin("", "", "", "", "");
        assertEquals("nativeCallBackSdkLogin|1|" + AndroidApi.GetMacAddr() + "|1111|1111|0", lastSent());
    }
}
