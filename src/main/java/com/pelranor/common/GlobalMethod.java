package com.pelranor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

public class GlobalMethod {

	public static String GetSelfAppVersion(Context context)
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.i("Unity", "GetSelfAppVersion " + e);
			return "";
		}
	}

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 for any other or no operator. agent.txt
	 * keys sms_infull_type_<n> by this number.
	 */
	public static int GetNetWorkOperator(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String strOperator = tm.getNetworkOperator();
		if (strOperator == null)
		{
			return 0;
		}
		switch (strOperator)
		{
			case "46000": case "46002": case "46004": case "46007": case "46008":
				return 1;
			case "46001": case "46006": case "46009":
				return 2;
			case "46003": case "46005": case "46011":
				return 3;
			default:
				return 0;
		}
	}

	/** Runs the command and waits for it to end. */
	public static void exec(String[] cmd)
	{
		try {
			Runtime.getRuntime().exec(cmd).waitFor();
		} catch (Exception e) {
			Log.i("Unity", "exec " + e);
		}
	}

	/** The folder for downloaded game resources, a separate one for the test section. */
	public static String GetSDResPath(Context context, boolean bIsTest)
	{
		File dir = new File(context.getExternalFilesDir(null), bIsTest ? "res_test" : "res");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String GetNetStatusName(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			return "NO NETWORK";
		}
		return info.getTypeName();
	}
}
