/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing service), not Xiaomi's code.
 * Login answers 0 with a uid and session id made per login; pay answers unpaid (-18003) unless a
 * test's own call sets the next result; the exit dialog answers 10001 (quit).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;
    private static MiAppInfo appInfo;
    private Activity mainActivity;
    private int loginCount = 0;
    private Integer nextLoginResult = null;
    private int nextPayResult = -18003;

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        instance = new MiCommplatform();
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    /** For tests only: the result code of the next login, instead of 0. */
    public void setNextLoginResult(int code) {
        nextLoginResult = code;
    }

    /** For tests only: the result code of the next payment, instead of the unpaid -18003. */
    public void setNextPayResult(int code) {
        nextPayResult = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = nextLoginResult == null ? 0 : nextLoginResult;
        nextLoginResult = null;
        MiAccountInfo account = null;
        if (code == 0) {
            loginCount++;
            account = new MiAccountInfo("" + (100000 + loginCount), UUID.randomUUID().toString());
        }
        Log.i("Unity", "MiCommplatform.miLogin app " + appInfo.getAppId() + " -> " + code);
        listener.finishLoginProcess(code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = nextPayResult;
        nextPayResult = -18003;
        Log.i("Unity", "MiCommplatform.miUniPay " + buyInfo + " -> " + code);
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
