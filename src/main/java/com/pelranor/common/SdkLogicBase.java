/*
 * Default implementation of the SDK bridge that subclasses override. Most methods are empty or
 * return fixed values. The class fans activity results out to registered listeners and reports
 * login and real-name results through the AndroidApiSdk native callbacks. It also reads a
 * real-name flag once from the agent.txt asset and caches it in a static field.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SdkLogicBase {
	/**
	 * Loaded on the first IfSdkCalledRealName call and then kept for the life of the process, so
	 * later calls ignore the activity they are given.
	 */
	static String strSDKCalledRealName = null;
	
	protected List<OnActivityResultListener> onActivityResultListeners = new ArrayList<OnActivityResultListener>();
	
	/**
	 * Each listener is called in the order it was registered. The return value is ignored, so
	 * every listener sees every result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        Iterator<OnActivityResultListener> it = onActivityResultListeners.iterator();
        while(it.hasNext()){
        	OnActivityResultListener listener = it.next();
        	listener.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	/**
	 * Duplicates are not checked. A listener added twice is called twice, and nothing here removes
	 * listeners.
	 */
	public void addOnActivityResultListener(OnActivityResultListener listener){
    	onActivityResultListeners.add(listener);
    }

	
	public  void callbackSdkPayResult(int iResult)
	{
		
	}

	public  void callbackSdkRealname(int iResult)
	{
		
	}
	
	public void sdkPay(int iServerIndex,String strParam4,String strParam5,float fParam6,int iParam7)
	{

	}
	
	/**
	 * Returns "1" by default whatever the arguments.
	 */
	public String  sdkCommand(String strParam1, String strParam2, String strParam3, String strParam4, String strParam5)
	{
		return "1";
	}
	
	public void sdkExtraCommond(String strCmd, Bundle bundle)
	{
		
	}
	
	public  void sdkLogin(String strP1, String strP2, String strP3, String strP4, String strP5)
	{
		Log.i("Unity","SdkLogicBase:sdkLogin--");
		// Reports a login to native code right away, passing the device's MAC address and fixed
		// values, without contacting any SDK.
		AndroidApiSdk.nativeCallBackSdkLogin(1,AndroidApi.GetMacAddr(),"1111","1111",0);
	}
	
	public  void sdkRealName(String strP1, String strP2, String strP3, String strP4, String strP5)
	{
		Log.i("Unity","@log sdkRealName default");
		// Passes fixed values straight to the native real-name callback.
		AndroidApiSdk.nativeCallbackRealName(100,-1,0,0);
	}
	
	public int checkMustLoginStatus(boolean bInited)
	{
		return 0;
	}
	
	/**
	 * Initializes the helper that GetOAID later reads from.
	 */
	public void Ini(Activity activity)
	{
		MSAOAIDHelper.Init(activity);
	}
	
	public boolean IfGuestNeedLogin()
	{
		return false;
	}
	
	public String GetOAID()
	{
        String strOAID = MSAOAIDHelper.getOAID();
        Log.i("Unity","OAID: " + strOAID);
        return strOAID;
	}
	
	public String GetApkDownloadUrl()
	{
		return "";
	}
	
	public void ReportCustomEvent(String strGameCustom)
	{
		
	}
	
	public void ReportAccountRegister(String strGameCustom)
	{
		
	}
	
	public void ReportAccountLogin(String strGameCustom)
	{
		
	}
	
	public void ReportAccountInfull(String strGameCustom)
	{
		
	}
	
	public static boolean IfSdkCalledRealName(Activity main)
	{
		if (strSDKCalledRealName == null)
		{
			// Reads key sdk_called_realname in section agent_info of the agent.txt asset,
			// defaulting to "1" when the file or key is missing.
			strSDKCalledRealName = PokerConf.AssetsGetValueStr(main, "sdk_called_realname", "agent.txt", "agent_info", "1");
		}
		
		// Only "1" (ignoring case) returns true. For example, a value of "0" returns false, while
		// a missing file gives "1" and returns true.
		if (strSDKCalledRealName.equalsIgnoreCase("1"))
		{
			return true;
		}
		
		return false;
	}
	
	public void  onRestart()
	{
		
	}
	
	public void onStart()
	{
		
	}
	
	public void onStop()
	{
		
	}
	
	public void onPause()
	{
		
	}
	
	public void onResume()
	{
		
	}
	
	public void onDestroyBeforeSuperDestroy()
	{
		
	}
	
	public void onDestroy()
	{
		
	}
	
	public void onNewIntent(Intent intent)
	{
		
	}
	
	public static class RealNameCache
	{
		public int iRealName;
		public int iAge;
		public int iUnrealnamePlay;
		public int iResult;
	}
	
	public String getOrderReqThirdId()
	{
		return "null";
	}
	
	public String getOrderReqChargeSource(int iServerIndex,float fMonetRmb)
	{
		return "null";
	}
	
	public void closeGooglePay(String strParam1, String strParam2, String strParam3, String strParam4, String strParam5)
	{
		
	}
	
	public String getUnFinishedOrderStatus(String strParam1, String strParam2, String strParam3, String strParam4, String strParam5)
	{
		return "0";
	}
	
	/**
	 * Returns false by default.
	 */
	public  boolean sdkExitGame()
	{
		return false;
	}
	
	public void onWindowFocusChanged(boolean has) {
		
	}
	
	 public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		 
	 }
}
