/*
 * Maps the game's generic SDK hooks onto the Mi platform. Ini creates one XiaoMiPay helper, and
 * login, payment, pre-pay data and exit are forwarded to it. Real-name status arrives as a server
 * command and is kept in a static field, and sdkRealName turns it into a native callback. Ini must
 * run before sdkCommand, sdkLogin, sdkPay or sdkExitGame, since those use m_xmPay without a null
 * check.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.SdkLogicBase;

public class SdkLogic extends SdkLogicBase{
	private Activity m_mainActivity = null;
	private XiaoMiPay m_xmPay = null;
	protected String m_strTag = "Unity";

	/**
	 * MainActivity 初始化完成后调用
	 * */
	public void Ini(Activity pActivity) {
		super.Ini(pActivity);
		// 初始化SDK信息
		m_mainActivity = pActivity;
		// The guard stops a repeated Ini from creating a second helper and registering an activity
		// with the platform again, but the activity reference itself is still replaced.
		if (m_xmPay == null) {
			m_xmPay = new XiaoMiPay(m_mainActivity);
		}
	}

	/**
	 * MainActivity 销毁时调用
	 * **/
	public void onDestroy() {

		if (m_xmPay != null) {
			m_xmPay.OnDestroy();
		}
	}

	/**
	 * MainActivity 收到新 Intent 时调用
	 * **/
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * 当服务器通过系统命令接口调用SDK时，会最终走到此方法
	 * @return  return 1  ；表示 command 命令不存在
	 * 			return 2 ；表示 SDK逻辑内部已经处理不需要再走通用逻辑
	 */
	public String sdkCommand(String command, String param0, String param1, String param2, String param3) {
		if (command.equalsIgnoreCase("sdk_xm_prePay")) {
			return m_xmPay.PrePay(param0);
		}else if (command.equalsIgnoreCase("server_adult")) {
			// A non-numeric param0 makes parseInt throw NumberFormatException, and nothing here
			// catches it.
			m_iXMRealNameFromServer = Integer.parseInt(param0);
			Log.i(m_strTag,"sdkCommand --  " + command+ " value:"+param0 +"|"+ m_iXMRealNameFromServer);
			return "2";
		}

		return "1";
	};
	
	/**
	 * 客户端发起了登陆SDK，启动了小米的登陆框
	 * */
	public void sdkLogin(String param0, String param1, String param2, String param3, String param4){
		Log.i(m_strTag,"@log sdkLogin");
		m_xmPay.Login(param0, param1, param2, param3, param4);
		return;
	};
	
	
	static int m_iXMRealNameFromServer = -100; //小米实名认证信息
	/**
	 * Maps the stored server value to the native result. The values 0, 1 and 2 report 1 with
	 * different detail values, and anything else, including the initial -100, reports -1.
	 */
	private void xmRealNameCallback(){
		
		/** 按服务器下发的实名状态回调 */
		if (m_iXMRealNameFromServer == 0) {
			AndroidApiSdk.nativeCallbackRealName(1, 0,0,0);
		}else if(m_iXMRealNameFromServer == 1){
			AndroidApiSdk.nativeCallbackRealName(1, 1,7,0);
		}else if(m_iXMRealNameFromServer == 2){
			AndroidApiSdk.nativeCallbackRealName(1, 1,18,0);
		}else{
			AndroidApiSdk.nativeCallbackRealName(-1, 0,0,0);
		}
	}
	
	/**
	 * 实名认证接口
	 * **/
	public void sdkRealName(String param0, String param1, String param2, String param3, String param4) {
		Log.i(m_strTag,"@log sdkRealName:" +param0 + ">" +m_iXMRealNameFromServer);

		// Parameters containing "gc_" go to the base implementation. Otherwise -100, 1 and 2
		// answer at once. For 0 or -1 the user must first dismiss a dialog that can't be
		// cancelled, after which 0 reports (1, 0, 0, 0) and -1 reports (-1, 0, 0, 0).
		if (param0.contains("gc_")) {
			super.sdkRealName(param0, param1, param2, param3, param4);
		}else if (m_iXMRealNameFromServer != -1
				&& m_iXMRealNameFromServer != 0) {
			xmRealNameCallback();
		}else{
			m_mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(m_mainActivity).setCancelable(false)
					.setTitle("提示")
					.setMessage("您需要在小米帐号登录时完成实名")
					.setPositiveButton("确定",new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							xmRealNameCallback();
						}
					}).show();
				}
			});
		}
		return;
	};
	
	/**
	 * 支付接口
	 * */
	public void sdkPay(int payCode, String OrderID, String ExtraData,float fSalePrice, int iInfullType) {
		Log.i(m_strTag,"SdkLogic --  sdkPay iInfullType:"+iInfullType);
		m_xmPay.Pay(payCode, OrderID,ExtraData, fSalePrice,iInfullType);

		return;
	};
	
	/**
	 * MainActivity 切到后台时调用
	 * **/
	public void onPause() {
		/*DO NOTHING*/
	}
	/**
	 * MainActivity 回到前台时调用
	 * **/
	public void onResume() {
		Log.i("Unity", "@log SdkLogic.onResume:");
	}
	
	//点击退出时调用
	public boolean sdkExitGame() {
		m_xmPay.gameQuit();
		return true;
	}
	
	/**
	 * Returns the four-character string "null", not a null reference.
	 */
	public String getOrderReqChargeSource(int payCode, float fSalePrice) {
		return "null";
	};
	
}
