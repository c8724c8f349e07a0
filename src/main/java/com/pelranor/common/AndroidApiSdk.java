/*
 * Connects the Android activity with the game side for SDK login, payment and miscellaneous
 * commands, and keeps all of its state in static fields. Ini must run first: it stores the
 * activity, creates the message handler and reads the agent, charge-type and app-id settings from
 * agent.txt. Login and pay requests arriving from the game side are queued as Messages on
 * handlerMsg, and SdkMsgHandler then runs the matching step. A payment moves from sdkPay to
 * handleSdkPayMsg and then handleInnerPayMsg, which asks the game side for an order id. The answer
 * returns through CallBackGetOrderIdEnd to handleOLPayMsg, and the outcome is reported by
 * CallBackPayReuslt as pipe-delimited strings sent through AndroidApi.SendUnityMsg.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pelranor.sdk.SdkLogic;

import java.util.List;

public class AndroidApiSdk {

    //获取订单号时候InFullType 1为showlist  10000000为web
    public static final int INFULL_TYPE_LIST = 1;
    /**
     * Charge-type codes. m_iInFullType holds one of them, and handleInnerPayMsg and handleOLPayMsg
     * compare against these values to choose their branch.
     */
    public static final int INFULL_TYPE_ZFB = 53;
    public static final int INFULL_TYPE_WX = 39;
    public static final int INFULL_TYPE_YEEPAY = 11054;
    public static final int INFULL_TYPE_WEB = 10000000;
    public static final int THIRD_PAY_TYPE = 99999999;

    /**
     * Message codes read by SdkMsgHandler. sdkLogin and sdkPay post the first two.
     * ThirdPaymentDlgOnBtnPay, the login-wait thread and nothing else post INNER_PAY_MSG.
     * CallBackGetOrderIdEnd posts OL_PAY_MSG.
     */
    public static final int SDK_LOGIN_MSG = 1;
    public static final int SDK_PAY_MSG = 2;
    public static final int INNER_PAY_MSG = 160;
    public static final int OL_PAY_MSG = 161;
    public static final int USER_AGREEMENT = 162;
    /**
     * Read from agent.txt in Ini. handleInnerPayMsg checks it: a value shorter than five
     * characters with the WX charge type shows a notice dialog instead of requesting an order.
     */
    public static String m_strWXAppId = "";
    /**
     * Created when the class loads, so the lifecycle delegations below can reach it even before
     * Ini passes it the activity.
     */
    public static SdkLogic m_pSdkLogic = new SdkLogic();

    /**
     * Stays at 24 until Ini replaces it with the device's Build.VERSION.SDK_INT. sdkCommand
     * returns it for "get_android_head_version".
     */
    public static int currentapiVersion = 24;

    /**
     * Charge type of the current payment. sdkPay sets it from its sixth argument, handleSdkPayMsg
     * replaces it with the SMS type for codes 5, 6 and 9, and ThirdPaymentDlgOnBtnPay replaces it
     * with the dialog choice.
     */
    public static int m_iInFullType = 0;
    public static int m_iAgentID = 0;
    public static int m_iThirdInfullType = 0;
    public static int m_iSmsInfullType = 0;
    public static int m_iSugFirstInfullType = 0;

    public static int m_iZFBActivityOpen = 0; //支付宝免费充值活动是否开启

    /**
     * Keeps only the ZFB, WX and LIST codes and stores 0 for anything else; for example 11054
     * becomes 0.
     */
    public static void SetSugFirstInfullType(int iInfullType) {
        if (iInfullType == INFULL_TYPE_ZFB) {
            m_iSugFirstInfullType = iInfullType;
        }
        else if (iInfullType == INFULL_TYPE_WX) {
            m_iSugFirstInfullType = iInfullType;
        }
        else if (iInfullType == INFULL_TYPE_LIST) {
            m_iSugFirstInfullType = iInfullType;
        }
        else {
            m_iSugFirstInfullType = 0;
        }
    }

    public static int m_iPurchaseTagConfig = 0;

    /**
     * Accepts only config values 1 and 2. For any other value both fields reset to 0, so (3, 1)
     * leaves the activity flag off as well.
     */
    public static void SetNewSugInfullTypeConfig(int iConfig, int iZFBActOpen) {
        if(iConfig == 1 || iConfig == 2) {
            m_iPurchaseTagConfig = iConfig;
            m_iZFBActivityOpen = iZFBActOpen;
        }
        else {
            m_iPurchaseTagConfig = 0;
            m_iZFBActivityOpen = 0;
        }
        Log.i("Unity","@log SetNewSugInfullTypeConfig iConfig="+iConfig+",iZFBActOpen="+iZFBActOpen);
    }

    public static Activity m_MainContext = null;

    /**
     * Sends "navtiveNotice|id|text" to the game side; the text is inserted unescaped, so a '|'
     * inside it adds a field.
     */
    public static void navtiveNotice(int iUniqueID, String strTipsText)
    {
        AndroidApi.SendUnityMsg("navtiveNotice" + "|" + iUniqueID + "|" + strTipsText);
    }

    /**
     * Must run before any method that posts to handlerMsg or uses m_MainContext. The no-argument
     * Handler constructor binds to the looper of the calling thread, so queued login and pay steps
     * run on that thread. The SMS charge-type key is built per network operator, as
     * "sms_infull_type_" plus the GlobalMethod.GetNetWorkOperator value.
     */
    public static void Ini(Activity activity) {
        m_MainContext = activity;
        currentapiVersion = Build.VERSION.SDK_INT;
        Log.i("Unity", "currentapiVersion=" + currentapiVersion + ",23?24");
        m_pSdkLogic.Ini(m_MainContext);
        handlerMsg = new SdkMsgHandler();

        m_iAgentID = PokerConf.AssetsGetValueInt(m_MainContext, "agent_id", "agent.txt", "agent_info");
        m_iThirdInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "charge_third_infull_type", "agent.txt");
        m_iSmsInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "sms_infull_type_" + GlobalMethod.GetNetWorkOperator(m_MainContext), "agent.txt");
        m_strWXAppId = PokerConf.AssetsGetValueStr(m_MainContext, "wx_appid","agent.txt", "agent_info", "wx");
    }

    /**
     * Activity lifecycle callbacks are passed through to SdkLogic unchanged.
     */
    public static void onNewIntent(Intent params) { m_pSdkLogic.onNewIntent(params); }
    public static void onRestart() { m_pSdkLogic.onRestart(); }
    public static void onStart() { m_pSdkLogic.onStart(); }
    public static void onStop() { m_pSdkLogic.onStop(); }
    public static void onResume() {
        m_pSdkLogic.onResume();
    }
    public static void onWindowFocusChanged(boolean hasFocus) { m_pSdkLogic.onWindowFocusChanged(hasFocus); }

    public static void onPause() {
            m_pSdkLogic.onPause();
    }

    public static void onDestroyBeforeSuperDestroy() { m_pSdkLogic.onDestroyBeforeSuperDestroy(); }

    public static void onDestroy() {
        m_pSdkLogic.onDestroy();
    }

    /**
     * SdkLogic sees the result before AndroidApi does.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_pSdkLogic.onActivityResult(requestCode, resultCode, data);

        AndroidApi.onActivityResult(requestCode, resultCode, data);
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener params) {
        if (m_pSdkLogic != null) {
            m_pSdkLogic.addOnActivityResultListener(params);
        }
    }

    public static void onRequestPermissionsResult(int requestCode , @NonNull String[] permissions, @NonNull int[] grantResults) {
        m_pSdkLogic.onRequestPermissionsResult(requestCode , permissions, grantResults);
    }

    /**
     * Per-payment values that handleSdkPayMsg fills and the later order and pay steps read.
     */
    public static int m_iPayCode = 0;
    public static String m_strOrderId = null;
    public static String m_strUserName = null;
    public static String m_strExtra = null;
    public static float m_fPayPrice = 0;
    /**
     * Holds the raw pay code of the request in progress. It is cleared to "" once a pay result or
     * the third-party dialog request has been sent.
     */
    public static String m_strPayCodeCache = "";
    public static boolean m_bShowThirdDlg = false;
    /**
     * True only between handleInnerPayMsg requesting an order and CallBackGetOrderIdEnd accepting
     * the reply.
     */
    public static boolean m_bWaitGetOrderId = false;

    /**
     * The chosen button id goes to ThirdPaymentDlgOnBtnPay, and cancelling reports result -1.
     */
    public static void showThirdPayDialog(String param) {
        new ThirdPaymentDlg(m_MainContext, param, "", new ThirdPaymentDlg.PayDlgListener() {
            public void OnBtnPay(int bId) { ThirdPaymentDlgOnBtnPay(bId); }
            public void OnBtnCancle() { CallBackPayReuslt(-1, "取消支付"); }
        }).show();
    }

    public static void sdkExtraCommond(final String params, Bundle bundle) {
        m_pSdkLogic.sdkExtraCommond(params, bundle);
    }

    /**
     * Raw sdkPay arguments kept so that the WX notice dialog can replay sdkPay and
     * nativeCallBackOpenThirdPayDlg can send them back unchanged.
     */
    public static String m_strUserNameCache;
    public static String m_strExtraCache;
    public static String m_strPayTypeCache;
    public static String m_strPayPriceCache;

    /**
     * Returns "1" at once; SdkLogic.sdkLogin runs later, when the handler processes the queued
     * message.
     */
    public static String sdkLogin(String param1, String param2, String param3, String param4, String param5) {
        Log.i("Unity", "sdkLogin in----- " + param1);

        Message msg1 = new Message();
        msg1.what = SDK_LOGIN_MSG;
        ParamInfo param_info = new ParamInfo(param1, param2, param3, param4, param5);
        msg1.obj = param_info;
        handlerMsg.sendMessage(msg1);

        return "1";
    }

    /**
     * When SdkLogic says a guest needs no login, success is reported immediately, using the MAC
     * address as the account, "1111" as channel and token, and account type 0.
     */
    public static String sdkLoginGuest(String param1, String param2, String param3, String param4, String param5) {
        Log.i("Unity", "sdkLogin in----- " + param1);

        if(m_pSdkLogic.IfGuestNeedLogin()) {
            Message msg1 = new Message();
            msg1.what = SDK_LOGIN_MSG;
            ParamInfo param_info = new ParamInfo(param1, param2, param3, param4, param5);
            msg1.obj = param_info;
            handlerMsg.sendMessage(msg1);
        }
        else {
            nativeCallBackSdkLogin(1, AndroidApi.GetMacAddr(), "1111", "1111", 0);
        }

        return "1";
    }

    /**
     * The caches and m_iInFullType are set synchronously, before the message is queued, so they
     * already hold this request's values when handleSdkPayMsg runs.
     */
    public static String sdkPay(String param1, String param2, String param3, String param4, String param5, int param6) {
        m_strPayCodeCache = param1;
        m_strUserNameCache = param2;
        m_strExtraCache = param3;
        m_strPayTypeCache = param4;
        m_strPayPriceCache = param5;

        m_iInFullType = param6;
        Log.i("Unity", "sdkPay in----- " + param1 + " " + param2
                + " " + param3 + " " + param4 + " " +param5 + " " + param6);

        Message msg1 = new Message();
        msg1.what = SDK_PAY_MSG;
        ParamInfo param_info = new ParamInfo(param1, param2, param3, param4, param5);
        msg1.obj = param_info;
        handlerMsg.sendMessage(msg1);

        return "1";
    }

    /**
     * Both methods pass straight through to SdkLogic; only getUnFinishedOrderStatus returns its
     * result.
     */
    public static String closeGooglePay(String param1, String param2, String param3, String param4, String param5)
    {
        m_pSdkLogic.closeGooglePay(param1, param2, param3, param4, param5);
        return "1";
    }

    public static String getUnFinishedOrderStatus(String param1, String param2, String param3, String param4, String param5)
    {
        return m_pSdkLogic.getUnFinishedOrderStatus(param1, param2, param3, param4, param5);
    }

    /**
     * The pattern is escaped because '|' is alternation in a regex. At most five fields are used,
     * later ones are dropped and missing ones stay null; for example "a|b" passes a, b, null,
     * null, null.
     */
    public static String sdkRealName(String param1)
    {
        Log.i("Unity", "sdkRealName: " + param1);
        String[] strArray = param1.split("\\|");
        String [] strArgs = new String[5];
        for(int i = 0; i < 5 && i < strArray.length; ++i){
            strArgs[i] = strArray[i];
        }
        m_pSdkLogic.sdkRealName(strArgs[0], strArgs[1], strArgs[2], strArgs[3], strArgs[4]);
        return "1";
    }

    /**
     * Matches param1 case-insensitively against the keys handled here, and passes any other key to
     * SdkLogic.sdkCommand along with its result.
     */
    public static String sdkCommand(String param1, String param2, String param3, String param4, String param5) {
        if (param1.equalsIgnoreCase("open_telephone")) {
            Log.i("Unity", "sdkCommand open_telephone:" + param2 );
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param2));
            phoneCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_MainContext.startActivity(phoneCallIntent);
            return "1";
        }
        else if(param1.equalsIgnoreCase("glposinfo_enabled")) {
            // Both location keys always answer "0" here and are never passed to SdkLogic.
            return "0";
        }
        else if(param1.equalsIgnoreCase("glposinfo_f") || param1.equalsIgnoreCase("glposlocate_s")) {
            return "0";
        }
        else if(param1.equalsIgnoreCase("get_android_head_version")) {
            String strRes = "" + currentapiVersion;
            return strRes;
        }
        else if(param1.equalsIgnoreCase("get_start_app_param")) {
            //先取Intent extras中的data
            String strRes = getIntentExtraString(m_MainContext, "data");

            if(strRes == null) {
                //再取启动Uri中的data参数
                strRes = getIntentUriDataString(m_MainContext, "data");
            }

            // The game side always receives a string, "" when neither source has data.
            if(strRes == null) {
                strRes = "";
            }

            Log.i("Unity","@log get_start_app_param  = " + strRes);
            return strRes;
        }
        else if(param1.equalsIgnoreCase("back_to_by_lobby")) {
            //param3是scheme名，param2是启动后传给对方的数据
            OpenAppByScheme(m_MainContext, param3, param2);
            m_MainContext.finish();
            return "";
        }
        else if(param1.equalsIgnoreCase("notchinfo_left")) {
            Log.i("Unity", "notchinfo_left = " + NotchInfoHelper.m_iInsetLeft);
            return  ""+NotchInfoHelper.m_iInsetLeft;
        }else{
            return m_pSdkLogic.sdkCommand(param1, param2, param3, param4, param5);
        }
    }

    private static boolean OpenAppByScheme(Activity activity, String schemeName, String strData) {
        String startUri = schemeName + "://?data=" + strData;
        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(startUri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            activity.startActivity(intent);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns null when the launch intent has no Uri or the Uri lacks the parameter.
     */
    public static String getIntentUriDataString(Activity activity, String key) {
        Uri uri = activity.getIntent().getData();

        if (uri != null) {
            return uri.getQueryParameter(key);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the launch intent carries no extras or the key is absent.
     */
    public static String getIntentExtraString(Activity activity, String key) {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString(key);
        } else {
            return null;
        }
    }

    /**
     * Reporting, download-URL and exit calls are passed through to SdkLogic.
     */
    public static String GetOAID() {
        return m_pSdkLogic.GetOAID();
    }

    public static void ReportAccountRegister(String jsonData) {
        m_pSdkLogic.ReportAccountRegister(jsonData);
    }

    public static void ReportAccountLogin(String jsonData) {
        m_pSdkLogic.ReportAccountLogin(jsonData);
    }

    public static void ReportAccountInfull(String jsonData) {
        m_pSdkLogic.ReportAccountInfull(jsonData);
    }

    public static void ReportCustomEvent(String jsonData) {
        m_pSdkLogic.ReportCustomEvent(jsonData);
    }

    public static String GetApkDownloadUrl() { return m_pSdkLogic.GetApkDownloadUrl(); }

    public static boolean sdkExitGame() {
        return m_pSdkLogic.sdkExitGame();
    }

    /**
     * The callbacks below each send "name|field|field…" to the game side through
     * AndroidApi.SendUnityMsg, in the order of their parameters.
     */
    public static void nativeCallBackSdkLogin(int iCallbackResult, String strUserAccount, String strChannelCode, String strToken, int iAccountType) {
        AndroidApi.SendUnityMsg("nativeCallBackSdkLogin" + "|" + iCallbackResult + "|" + strUserAccount + "|" + strChannelCode+ "|" + strToken + "|" + iAccountType);
    }

    public static void nativeCallBackSdkLoginWithFullname(int iCallbackResult, String strUserAccount, String strChannelCode, String strToken, int iAccountType, int iFullNameState, int isDisconnect) {
        AndroidApi.SendUnityMsg("nativeCallBackSdkLoginWithFullname" + "|" + iCallbackResult + "|" + strUserAccount + "|" + strChannelCode+ "|" + strToken + "|" + iAccountType + "|" + iFullNameState + "|" + isDisconnect);
    }

    /**
     * Clearing the pay-code cache marks the current payment as reported.
     */
    public static void nativeCallBackSdkPay(int iCallbackResult, String strOutTradeNo, int iInFullType) {
        AndroidApi.SendUnityMsg("nativeCallBackSdkPay" + "|" + iCallbackResult + "|" + strOutTradeNo + "|" + iInFullType);
        m_strPayCodeCache = "";
    }

    public static void nativeCallbackRealName(int iErrorCode, int iTotalAge, int iSuggestAge, int isDisconnect) {
        AndroidApi.SendUnityMsg("nativeCallbackRealName" + "|" + iErrorCode + "|" + iTotalAge + "|" + iSuggestAge + "|" + isDisconnect);
    }

    public static void nativeCallBackGooglePayData(String data, String dataSignature, String orderId) {
        AndroidApi.SendUnityMsg("nativeCallBackGooglePayData" + "|" + data + "|" + dataSignature + "|" + orderId);
    }

    public static void nativeCallBackGetOrderId(int iPayPrice, int iInFullType, int iPayCode, String strChargeSource, String strThridId) {
        AndroidApi.SendUnityMsg("nativeCallBackGetOrderId" + "|" + iPayPrice + "|" + iInFullType + "|" + iPayCode + "|" + strChargeSource + "|" + strThridId);
    }

    /**
     * Sends back the raw sdkPay arguments cached by the last sdkPay call, then clears the pay-code
     * cache.
     */
    public static void nativeCallBackOpenThirdPayDlg() {
        AndroidApi.SendUnityMsg("nativeCallBackOpenThirdPayDlg" + "|" + m_strPayCodeCache
                + "|" + m_strUserNameCache + "|" + m_strExtraCache + "|" + m_strPayTypeCache + "|" + m_strPayPriceCache);
        m_strPayCodeCache = "";
    }

    public static void nativeCallBackShowYeePay() {
        AndroidApi.SendUnityMsg("nativeCallBackShowYeePay");
    }

    /**
     * Null until Ini runs, so any post made earlier throws NullPointerException.
     */
    public static Handler handlerMsg = null;

    /**
     * Dispatches on msg.what. OL_PAY_MSG carries the order-id string in obj, and the login and pay
     * messages carry a ParamInfo.
     */
    static class SdkMsgHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == SDK_LOGIN_MSG) {
                handleLoginMsg(msg);
            } else if(msg.what == SDK_PAY_MSG) {
                handleSdkPayMsg(msg);
            } else if(msg.what == INNER_PAY_MSG) {
                handleInnerPayMsg(msg);
            } else if(msg.what == OL_PAY_MSG) {
                String strOrderId = (String)msg.obj;
                handleOLPayMsg(strOrderId);
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Unpacks the five queued strings and starts the SDK login.
     */
    public static void handleLoginMsg(Message msg) {
        ParamInfo retobj = (ParamInfo)msg.obj;
        m_pSdkLogic.sdkLogin(retobj.P1, retobj.P2, retobj.P3, retobj.P4, retobj.P5);
    }

    /**
     * "ios_check" calls SdkLogic.sdkPay with fixed arguments and skips the rest. Otherwise P1 must
     * parse as an int and P5 as a float. The order id set here is only "WW" plus the agent id
     * (agent 12 gives "WW12"), and handleOLPayMsg replaces it with the id returned by the server.
     */
    public static void handleSdkPayMsg(Message msg) {
        ParamInfo retobj = (ParamInfo)msg.obj;

        if(retobj.P1.equals("ios_check")) {
            m_pSdkLogic.sdkPay(0, "1", "2", 1, 1);
            return;
        }

        m_iPayCode = Integer.parseInt(retobj.P1);
        m_strUserName = retobj.P2;
        m_strOrderId = "WW" + m_iAgentID;
        m_strExtra = retobj.P3;
        m_fPayPrice = Float.parseFloat(retobj.P5);

        Log.i("Unity", "handleSdkPayMsg in --" + m_iPayCode + " " + m_strOrderId + " " + m_fPayPrice + " m_strExtra:" + m_strExtra + " m_strUserName:" + m_strUserName);

        // At least one of the third-party and SMS charge types must be configured in agent.txt.
        if (m_iThirdInfullType == 0 && m_iSmsInfullType == 0) {
            CallBackPayReuslt(-3, "没有配置计费模式");
            return;
        }

        // Pay codes 5, 6 and 9 always use the SMS charge type and fail when it is 0.
        if (m_iPayCode == 5 || m_iPayCode == 6 || m_iPayCode == 9) {
            //短代必须配置短代计费模式
            if (m_iSmsInfullType == 0) {
                CallBackPayReuslt(-3, "没有配置短代计费模式");
                return;
            } else {
                m_iInFullType = m_iSmsInfullType;
            }
        } else {
            // Status 1 means a login must come first. A background thread then checks every 200
            // ms: status 2 posts INNER_PAY_MSG to resume the payment on the handler thread, and
            // status 3 ends the wait with no result sent. Returning here keeps the payment from
            // proceeding now.
            if (m_pSdkLogic.checkMustLoginStatus(false) == 1) {//检测当前是否需要先登录
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (m_pSdkLogic.checkMustLoginStatus(true) == 2) {
                                Log.i("Unity", "checkMustLoginStatus thread to innerpay------------");
                                Message msg1 = new Message();
                                msg1.what = INNER_PAY_MSG;
                                handlerMsg.sendMessage(msg1);
                                break;
                            } else if (m_pSdkLogic.checkMustLoginStatus(true) == 3) {
                                Log.i("Unity", "checkMustLoginStatus thread login error------------");
                                break;
                            }
                        }
                    }
                }).start();
                return;
            }
        }

        // Passing null skips the network check in handleInnerPayMsg, which applies only to queued
        // INNER_PAY_MSG messages.
        handleInnerPayMsg(null);
    }


    /**
     * The network check runs only when a queued INNER_PAY_MSG message is handled, that is, after
     * the login wait or a third-party dialog choice.
     */
    public static void handleInnerPayMsg(Message msg) {
        if(msg != null && msg.what == INNER_PAY_MSG && AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")) {
            CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
            return;
        }

        // Pressing the dialog button replays sdkPay with the cached arguments and the same charge
        // type, so the whole flow starts again from the handler message.
        if(m_iInFullType == INFULL_TYPE_WX && m_strWXAppId.length() < 5) {
            new AlertDialog.Builder(m_MainContext).setCancelable(false)
                    .setTitle("提示")
                    .setMessage("请添加微信公众号\"cardclub\",通过公众号进行微信支付，还可领取免费兑换码哦")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidApiSdk.sdkPay(m_strPayCodeCache, m_strUserNameCache, m_strExtraCache, m_strPayTypeCache,
                                    m_strPayPriceCache, m_iInFullType);
                        }
                    }).show();
            return;
        }

        //请求充值地址
        m_bWaitGetOrderId = true;
        if (m_iInFullType == INFULL_TYPE_WEB) {
            // The WEB type skips the game-side request and passes a made-up reply starting with
            // "ok_" straight to CallBackGetOrderIdEnd, which sends handleOLPayMsg to webPay.
            CallBackGetOrderIdEnd("ok_WEBCHAREGEREQHAHAHA");
        } else if (m_iInFullType == INFULL_TYPE_WX) {
            // The cast truncates the price, so 6.5 is sent as 6. The WX request carries the app id
            // as its third-party id.
            nativeCallBackGetOrderId((int)m_fPayPrice, m_iInFullType, m_iPayCode, "null", m_strWXAppId);
        } else if (m_iInFullType == INFULL_TYPE_YEEPAY) {
            nativeCallBackGetOrderId((int)m_fPayPrice, m_iInFullType, m_iPayCode, "null", "not306");
        } else {
            Log.i("Unity", "handleInnerPayMsg nativeCallBackGetOrderId " + "  source:" + m_pSdkLogic.getOrderReqChargeSource(m_iPayCode, m_fPayPrice) + " thirdId:" + m_pSdkLogic.getOrderReqThirdId());
            nativeCallBackGetOrderId((int)m_fPayPrice, m_iInFullType, m_iPayCode, m_pSdkLogic.getOrderReqChargeSource(m_iPayCode, m_fPayPrice), m_pSdkLogic.getOrderReqThirdId());
        }
    }

    /**
     * Called with the order reply. A reply is ignored when no request is waiting, and clearing the
     * flag drops any duplicate. The reply is posted so that handleOLPayMsg runs on the handler
     * thread.
     */
    static public void CallBackGetOrderIdEnd(String strOrderId) {
        if(!m_bWaitGetOrderId) {
            Log.e("AndroidApiSdk", "CallBackGetOrderIdEnd error m_bWaitGetOrderId = false");
            return;
        }

        m_bWaitGetOrderId = false;
        Message msg1 = new Message();
        msg1.what = OL_PAY_MSG;
        msg1.obj = strOrderId;
        handlerMsg.sendMessage(msg1);
    }

    /**
     * The first three characters decide the outcome: "er_" reports -3, "xe_" reports -2 and "sm_"
     * reports -1, each with the rest of the text as the message. "ok_" keeps the rest as the order
     * id, so "ok_123" stores "123". Strings of three characters or fewer fail early, before
     * substring is called.
     */
    public static void handleOLPayMsg(final String strOrderId) {
        Log.i("Unity", "handleOLPayMsg " + " ---------m_iInFullType:" + m_iInFullType + "  PayPrice:" + m_fPayPrice + " strOrderId:" + strOrderId + "  ");

        if (strOrderId.length() <= 3) {
            CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
            return;
        }

        String strErrCode = strOrderId.substring(0,3);
        if (strErrCode.equalsIgnoreCase("er_")) {
            String strErrorMsg = strOrderId.substring(3);
            CallBackPayReuslt(-3, strErrorMsg);
            return;
        }
        else if (strErrCode.equalsIgnoreCase("xe_")) {
            String strLateCallBackMsg = strOrderId.substring(3);
            CallBackPayReuslt(-2, strLateCallBackMsg);
            return;
        }
        else if (strErrCode.equalsIgnoreCase("sm_")) {
            String strUserCancelMsg = strOrderId.substring(3);
            CallBackPayReuslt(-1, strUserCancelMsg);
            return;
        }
        else if (strErrCode.equalsIgnoreCase("ok_")) {
            m_strOrderId = strOrderId.substring(3);
            if (m_iInFullType == INFULL_TYPE_WEB) {
                webPay(m_iPayCode, m_strOrderId, m_strExtra, (int)m_fPayPrice, m_iInFullType);
                return;
            } else if (m_iInFullType == INFULL_TYPE_YEEPAY) {
                yeePay(m_iPayCode, m_strOrderId, m_strExtra, (int)m_fPayPrice, m_iInFullType);
                return;
            } else {
                // Charge types other than WEB and YEEPAY go to SdkLogic with the untruncated float
                // price.
                m_pSdkLogic.sdkPay(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
            }
        }
        else {
            // Any other prefix is reported as a general order failure.
            CallBackPayReuslt(-3, "获取订单号异常,请检查您的网络");
        }
    }

    /**
     * The URL is everything after the first "&&" in the order id, so "id&&u" gives "u"; without
     * "&&" the payment reports -2. The result comes only from the dialog button the user presses,
     * and that dialog is shown before the web view opens.
     */
    public static void yeePay(int iPayCode, String strOrderId, String strUserName, int iPayPrice, int iInFullType) {
        //获取yeepay的url
        String strUrl = null;
        int iIndex = strOrderId.indexOf("&&");
        if (iIndex != -1) {
            strUrl = strOrderId.substring(iIndex+2);
        }

        if (strUrl == null) {
            CallBackPayReuslt(-2,"支付订单信息异常，请重试或者选择其他支付方式");
            return;
        }

        new AlertDialog.Builder(m_MainContext).setCancelable(false)
                .setTitle("提示")
                .setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
                .setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(1, "充值成功");
                    }
                })
                .setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(-1, "取消充值");
                    }
                }).show();

        AndroidApi.OpenWebView(strUrl, "充值中心", "0");
    }

    /**
     * Puts the nickname argument, pay code, MAC, IMSI and integer price into the charge-page query
     * string. The result is then decided by the same two-button dialog that yeePay uses.
     */
    public static void webPay(int iPayCode, String strOrderId, String strUserName, int iPayPrice, int iInFullType) {
        String strWeb = "http://pay.example/charge/card.html?nickName="
                + strUserName + "&";

        strWeb +=  "propType=" + iPayCode + "&";
        strWeb +=  "propId=0" + "&";
        strWeb +=  "mac=" + AndroidApi.GetMacAddr() + "&";
        strWeb +=  "imsi=" + AndroidApi.GetIMSI() + "&";
        strWeb +=  "infullAmount=" + iPayPrice + "&";

        new AlertDialog.Builder(m_MainContext).setCancelable(false)
                .setTitle("提示")
                .setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
                .setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(1, "充值成功");
                    }
                })
                .setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(-1, "取消充值");
                    }
                }).show();

        AndroidApi.OpenWebView(strWeb, "充值中心", "0");
    }

    /**
     * Button ids 1 to 4 map to ZFB, YEEPAY, WX and WEB in that order; for example 3 selects WX.
     * Posting INNER_PAY_MSG means the network check in handleInnerPayMsg applies.
     */
    public static void ThirdPaymentDlgOnBtnPay(int iPayType) {
        Log.i("Unity","ThirdPaymentDlg OnBtnPay iPayType = " + iPayType);
        int[] iInfullType = {INFULL_TYPE_ZFB, INFULL_TYPE_YEEPAY, INFULL_TYPE_WX, INFULL_TYPE_WEB};
        m_iInFullType = iInfullType[iPayType-1];
        Message msg1 = new Message();
        msg1.what = INNER_PAY_MSG;
        handlerMsg.sendMessage(msg1);
    }

    /**
     * SdkLogic always gets the raw code first. Codes 1, -1 and -2 go straight to the game side.
     * Any other code, such as -3, first shows its message in a dialog and is reported as -1 with a
     * fixed failure text once the dialog is dismissed.
     */
    public static void CallBackPayReuslt(int iResult, String strExtra) {
        Log.i("Unity", "CallBackPayReuslt " + iResult + " strExtra " + strExtra + " " + m_iInFullType);
        m_pSdkLogic.callbackSdkPayResult(iResult);
        if (iResult == 1 || iResult == -1 || iResult == -2) {
            nativeCallBackSdkPay(iResult, strExtra, m_iInFullType);
        } else {
            new AlertDialog.Builder(m_MainContext).setCancelable(false)
                    .setTitle("提示")
                    .setMessage(strExtra)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            nativeCallBackSdkPay(-1, "失败", m_iInFullType);
                        }
                    }).show();
        }
    }


    /**
     * Forwards the purchase data, signature and order id unchanged to the game side.
     */
    public static void CallBackGooglePayData(String data, String dataSignature, String orderId) {
        nativeCallBackGooglePayData(data, dataSignature, orderId);
    }
}
