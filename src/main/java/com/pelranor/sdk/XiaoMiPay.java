/*
 * Wraps the Mi platform's login, payment and exit calls and relays their results to native code
 * through AndroidApiSdk. Both SDK callbacks post message codes to Handlers built during
 * construction, so results are handled on that thread's Looper. A static login state (0 not logged
 * in, 1 login started by a payment, 2 logged in) lets Pay log in first and then resume the
 * purchase from the stored static order fields. PrePay stores role data that the next purchase
 * sent to the platform consumes.
 */
package com.pelranor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelranor.common.AndroidApiSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class XiaoMiPay implements OnLoginProcessListener,OnPayProcessListener {

    private Activity m_mainActivity = null;
    private MiAccountInfo accountInfo = null;
    private Bundle m_xmGameUserInfo = null;
    public static float m_fPayPrice;
    public static String m_strOrderId;
    /**
     * Because this is static, the state is shared by every instance and survives a new helper
     * created for another activity.
     */
    public static int m_iLoginState = 0; /** 0 is not Login , 1 Login before Pay ,2 login Suc */
    public static int m_iPayCode;
    protected String m_strTag = "Unity";

    public XiaoMiPay (Activity mymainActivity)
    {
        m_mainActivity = mymainActivity;
        // Pairs with OnDestroy, which tells the platform the main activity is gone.
        MiCommplatform.getInstance().onMainActivityCreate(m_mainActivity);
    }

    /**
     * 主Activity销毁时调用
     */
    public void OnDestroy() {
        MiCommplatform.getInstance().onMainActivityDestory();

    }

    public String PrePay(String strXMRuleString) {
        // Clearing first means a rejected string also discards role data stored by an earlier
        // call.
        m_xmGameUserInfo = null;
        // The bar is escaped because split takes a regex. Exactly six fields are needed. For
        // "r|b|x|v|l|n" the bundle gets roleId r, balance b, vip v, lv l and roleName n, and field
        // 2 is skipped. Trailing empty fields are dropped, so "r|b|x|v|l|" gives five pieces and
        // is rejected.
        String[] tmpXMRuleString = strXMRuleString.split("\\|");

        if (tmpXMRuleString != null && tmpXMRuleString.length == 6) {
            m_xmGameUserInfo = new Bundle();
            try {
                m_xmGameUserInfo.putString("roleId",tmpXMRuleString[0]);
                m_xmGameUserInfo.putString("balance",tmpXMRuleString[1]);
                m_xmGameUserInfo.putString("vip",tmpXMRuleString[3]);
                m_xmGameUserInfo.putString("lv",	 tmpXMRuleString[4]);
                m_xmGameUserInfo.putString("partyName","无");
                m_xmGameUserInfo.putString("roleName",tmpXMRuleString[5]);
                m_xmGameUserInfo.putString("serverName","捕鱼达人千炮版");
                Log.i(m_strTag,
                        "@log sdk_xm_prePay strXMRuleString: "
                                + tmpXMRuleString[0] +" || "
                                + tmpXMRuleString[1] +" || "
                                + tmpXMRuleString[3] +" || "
                                + tmpXMRuleString[4] +" || "
                                + "无"+" || "
                                + tmpXMRuleString[5] +" || "
                                + "捕鱼达人千炮版" );

            } catch (Exception e) {
                m_xmGameUserInfo = null;
                Log.i(m_strTag,"@log " + e.toString());
            }
        } else {
            Log.i(m_strTag,"@log sdk_xm_prePay " + "err :" +strXMRuleString);
        }

        return "2";
    }

    public void Login(String param0, String param1, String param2, String param3, String param4) {
        MiCommplatform.getInstance().miLogin(m_mainActivity, this);
    }

    public void Pay(int payCode, String OrderID, String ExtraData, float fSalePrice, int iInfullType) {

        m_iPayCode = payCode;
        m_strOrderId = OrderID;
        m_fPayPrice = fSalePrice;

        if(m_iLoginState != 2) {
            /** 游戏没登陆时，计费之前做一次登陆动作 */
            m_iLoginState = 1;
            // Login ignores these empty arguments. No purchase is sent yet; the login handler
            // replays the stored payCode, order ID and price once login succeeds.
            Login("","","","","");
            return;
        }

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(m_strOrderId);
        miBuyInfo.setCpUserInfo(m_strOrderId);
        // The cast truncates toward zero, so a price of 6.99 is sent as 6.
        miBuyInfo.setAmount((int) fSalePrice);

        // The role bundle goes with one purchase only and is then cleared, so later purchases
        // carry none unless PrePay runs again.
        if (m_xmGameUserInfo != null) {
            miBuyInfo.setExtraInfo(m_xmGameUserInfo);
            m_xmGameUserInfo = null;
        }
        try {
            MiCommplatform.getInstance().miUniPay(m_mainActivity, miBuyInfo,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 30000: //小米登陆成功
                    {
                        String uid = accountInfo.getUid(); // 用户帐号ID
                        String sessionId = accountInfo.getSessionId(); // 会话ID

                        // A login started by Pay resumes that payment, with empty extra data and
                        // type 0, instead of reporting a login to native code. An ordinary login
                        // reports the session ID and the user ID.
                        if(m_iLoginState == 1) {
                            m_iLoginState = 2;
                            Pay(m_iPayCode, m_strOrderId,"", m_fPayPrice, 0);
                        }else{
                            m_iLoginState = 2;
                            AndroidApiSdk.nativeCallBackSdkLogin(2, "null",sessionId, "" + uid, 0);
                        }
                    }
                    break;
                    case 70000: //登录操作正在执行
                        Toast.makeText(m_mainActivity, "正在执行，不要重复操作", Toast.LENGTH_SHORT).show();
                        break;
                    case 40000: //小米登陆失败
                        // When a payment started the failed login, a dialog that can't be
                        // cancelled is shown, and the payment failure is reported only once it is
                        // dismissed. The return skips the login-failure callback.
                        if(m_iLoginState == 1) {
                            m_iLoginState = 0;
                            new AlertDialog.Builder(m_mainActivity).setCancelable(false)
                                    .setTitle("提示")
                                    .setMessage("支付失败！需要登录小米账号才可以购买该商品哦")
                                    .setPositiveButton("确定",new AlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int which) {
                                            AndroidApiSdk.m_bShowThirdDlg = true;
                                            AndroidApiSdk.CallBackPayReuslt(-1, "支付失败");
                                        }
                                    }).show();
                            return;

                        }

                        m_iLoginState = 0;
                        AndroidApiSdk.nativeCallBackSdkLogin(-1, "null","null", "登录失败", 0);
                        break;
                }
            }

        };
    }

    /**
     * 登录结果处理
     */
    private Handler mLoginHandler = createHandler() ;

    @Override
    /** 计费去登陆后回调  value 值由小米返回，不能随意定*/
    public 	void finishLoginProcess(int value, MiAccountInfo accountInfo) {
        // Success, busy and any other value become handler codes 30000, 70000 and 40000. The busy
        // case only shows a toast and leaves the login state as it was.
        switch(value){
            case 0: // 登录成功
                this.accountInfo = accountInfo;
                mLoginHandler.sendEmptyMessage(30000);
                Log.i(m_strTag,"@log finishLoginProcess suc");
                break;
            case -18006: // 操作正在执行
                mLoginHandler.sendEmptyMessage(70000);
                Log.i(m_strTag,"@log finishLoginProcess busy");
                break;
            default:
                mLoginHandler.sendEmptyMessage(40000);
                Log.i(m_strTag,"@log finishLoginProcess fail :" + value );
                break;
        }
    }

    public 	void finishPayProcess(int value) {
        // The platform's result code is posted unchanged as the message code.
        mPayHandler.sendEmptyMessage(value);
    }

    private Handler mPayHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Only 0 counts as success. Every other code, listed or not, reports failure, and
            // -18006 and -102 show a toast first.
            switch(msg.what){
                case 0: // 支付成功
                    PaySuc();
                    break;
                case -18004:
                    PayFail();
                    break;
                case -18003:
                    PayFail();
                    break;
                case -18006: // 操作正在执行
                    Toast.makeText(m_mainActivity, "正在执行，不要重复操作", Toast.LENGTH_SHORT).show();
                    PayFail();
                    break;
                case -12:
                    PayFail();
                    break;
                case -102: // 未登录
                    Toast.makeText(m_mainActivity, "您还没有登陆，请先登陆", Toast.LENGTH_LONG).show();
                    PayFail();
                    break;
                case -18005:
                default:
                    PayFail();
                    break;

            }
        }
    };

    public void PaySuc()
    {
        AndroidApiSdk.CallBackPayReuslt(1, "成功");
    }

    public void PayFail()
    {
        AndroidApiSdk.CallBackPayReuslt(-1, "失败");
    }

    public void gameQuit(){
        // The process is killed only for code 10001; any other code returns and leaves the game
        // running.
        MiCommplatform.getInstance().miAppExit(m_mainActivity, new OnExitListner(){
            @Override
            public void onExit(int code) {
                if(code == 10001){ // 确认退出
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
}
