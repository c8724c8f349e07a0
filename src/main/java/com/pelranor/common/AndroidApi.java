/*
 * Bridges a Unity game to Android through static methods that read device and app details, launch
 * intents and return results mostly as strings such as "1" or "0". Most methods dereference
 * mainActivity, so IniAndroidApi must run first; it stores the activity and builds handlerMsg. UI
 * work is posted as a Message to GCMsgHandler, which runs on the looper of the thread that called
 * IniAndroidApi and shows dialogs, toasts or exits. Results flow back to the game through
 * SendUnityMsg, which needs SetCallBack to have named a target first. Static fields cache the
 * version, Wi-Fi MAC and battery level, and record the last launch so OpenApp can decide whether
 * to kill the target process.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.pelranor.bydrqp.nfilehelper.InstallPermissionSettingActivity;
import com.pelranor.bydrqp.nfilehelper.ShareFileHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidApi {

	/**
	 * Message.what codes for handlerMsg; a code with no case in GCMsgHandler.handleMessage reaches
	 * the default branch and is dropped.
	 */
	public static final int SHOW_COUTION_DLG_MSG = 161;
	public static final int SHOW_DOWNLOAD_DLG_MSG = 162;
	public static final int SHOW_WEB_VIEW_MSG = 163;
	public static final int GAME_EXIT_MSG = 164;
	public static final int WEB_VIEW_QUIT_MSG = 165;
	public static final int SHOW_TIPS_MSG = 166;
	public static final int SHOW_UPDATE_DLG_MSG = 167;
	public static final int SHOW_BAIDU_PUSH_MSG = 168;
	public static final int BAIDU_RESPONSE_MSG = 169;
	public static final int WEB_VIEW_PARAM = 178;
	public static final int UNITY_MAIN_HANDLE = 193;
	public static final int WEB_DIALOG_QUIT_MSG = 242;

	static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	static String g_strCmdLine = "";
	static String m_callbackGameObject = "";
	static String m_callbackFunction = "";
	/**
	 * Shared copy buffer for CopyModelToSdcard; because it is static, two copies must not run at
	 * once on different threads.
	 */
	static byte tmpBuffer[] = new byte[10240];

	/**
	 * Cache for GetWifiMac; once set, even to "", it is returned without asking WifiManager again.
	 */
	public static String strWifiMac = null;

	public static boolean bIsTest = false;

	/**
	 * Cache for GetSelfVersion; stays "" until the first computation succeeds.
	 */
	private static String m_strAppVersion = "";

	/**
	 * Last notification Intent scheduled, reused by ClearNotification so its PendingIntent matches
	 * the one passed to AlarmManager.
	 */
	private static Intent pushItem;

	private static boolean g_bIsOsInitFinished = false;

	/**
	 * Last game ID, user ID and user name that OpenApp started successfully; a change in any of
	 * them makes the next launch kill the target process first.
	 */
	private static int g_iLastOpenGameID = 0;
	private static int g_iLastUserID = 0;
	private static String m_strLastUserName = "";
	/**
	 * Battery percentage written by the receiver in GetDevicePower; -1 until a broadcast with a
	 * usable level and scale arrives.
	 */
	public static int iLevel = -1;
	public static int iShareType = 0;

	public static Activity mainActivity = null;
	public static Handler handlerMsg = null;

	/**
	 * Names the Unity object and method that SendUnityMsg targets; until this is called, messages
	 * are only logged.
	 */
	public static void SetCallBack(String gameobject,String function)
	{
		m_callbackGameObject = gameobject;
		m_callbackFunction = function;
		Log.v("Unity", "SetCallBack: "+m_callbackGameObject+" "+m_callbackFunction);
	}

	//清除通知
	public static void ClearNotification()
	{
		// The alarm is cancelled by matching the PendingIntent, and Android matches on action,
		// data and component but not extras, so a fresh "UNITY_NOTIFICATOR" Intent with request
		// code 0 cancels what pushMessage set even if no earlier call stored one.
		try
		{
			if(null == pushItem )
			{
				pushItem = new Intent("UNITY_NOTIFICATOR");
			}
            AlarmManager alarm = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity, 0, pushItem, 0);
            alarm.cancel(pendingIntent);
		}
		catch (Exception e)
		{
		}
	}

	//push消息 参数格式如：时间_appname_title_content
	public static void pushMessage(String intent)
	{
		// The argument is split on every underscore, so "60_Game_Hi_Hello" fires in 60 seconds
		// with title "Hi" and content "Hello"; an underscore inside the title or content cuts that
		// field short, and fewer than four fields throws.
		int time = Integer.parseInt(intent.split("_")[0]);
		Intent i = new Intent("UNITY_NOTIFICATOR");
		i.putExtra("appname", intent.split("_")[1]);
		i.putExtra("title", intent.split("_")[2]);
		i.putExtra("content", intent.split("_")[3]);
		PendingIntent pItem = PendingIntent.getBroadcast(mainActivity, 0, i, 0);
		AlarmManager am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, time);
		// Stored so ClearNotification can rebuild the same PendingIntent later.
		pushItem = i;
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pItem);
	}

	public static void SendUnityMsg(String msg)
	{
		Log.v("Unity", "send: "+m_callbackGameObject+" "+m_callbackFunction+" "+msg);
		if(m_callbackGameObject != "" && m_callbackFunction != "")
		{
			UnityPlayer.UnitySendMessage(m_callbackGameObject, m_callbackFunction, msg);
		}
	}

	public static void SetCmdLine(String str)
	{
		g_strCmdLine = str;
	}

	public static String GetCmdLine()
	{
		return g_strCmdLine;
	}

    public static String GetSelfVersion()
    {
        // Computes once and caches: for app version "1.2.3" the first dot is removed giving
        // "12.3", then everything from the next dot is dropped, giving "12".
        String version = "";
        if ( !m_strAppVersion.isEmpty() )
        {
            version = m_strAppVersion;
            return version;
        }

        version =  GlobalMethod.GetSelfAppVersion(mainActivity);
        int nFirPointPos = version.indexOf('.');
        String verStr = version.substring(0,nFirPointPos)+version.substring(nFirPointPos+1,version.length());
        nFirPointPos = verStr.indexOf('.');
        if ( -1 != nFirPointPos )
        {
            verStr = verStr.substring(0,nFirPointPos);
        }
        version = verStr;

        m_strAppVersion =version;

        return version;
    }

    public static void AddShortCut() {
    	Log.d("Unity","开始添加快捷方式");
    	try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainActivity);
			// The stored flag is keyed by the version string, so the shortcut is attempted once
			// per app version, and the flag is written before the launcher is even checked.
			String strVer = "forest_key_shortcut_qpbylwb" + GetSelfVersion();
			int iAdded = sp.getInt(strVer, 0);
			Log.d("Unity","添加快捷方式 strVer="+strVer+",iAdded="+iAdded );
			if( iAdded != 0 ) { return; }
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(strVer, 1);
			editor.commit();
		} catch (Exception e) {
			Log.e("Unity","添加快捷方式 error="+e.toString() );
		}

    	// Skips the broadcast when the launcher already lists a favorite with this app's label.
    	if( hasShortcut(mainActivity) ) { return; }
        
        int iconId = mainActivity.getResources().getIdentifier("app_icon", "drawable", GetSelfPackageName());
        Intent it = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        
        int appNameId = mainActivity.getResources().getIdentifier("app_name", "string", GetSelfPackageName());  
        String strAppName = mainActivity.getResources().getString(appNameId); 
        
        it.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName); 
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mainActivity, iconId);
        it.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes); 
        // The "duplicate" extra asks launchers that honour it not to add a second icon with the
        // same name.
        it.putExtra("duplicate", false); 
        
        // The shortcut reopens this activity class as a launcher entry, resetting its task if
        // needed.
        Intent clickit= new Intent(Intent.ACTION_MAIN);
        clickit.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        clickit.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        clickit.addCategory(Intent.CATEGORY_LAUNCHER);
        clickit.setClass(mainActivity, mainActivity.getClass());
        
        it.putExtra(Intent.EXTRA_SHORTCUT_INTENT, clickit);   
        mainActivity.sendBroadcast(it);
        Log.d("Unity","添加快捷方式 iconId=" + iconId + ",appNameId=" + appNameId + ",strAppName=" + strAppName + ",iconRes=" + iconRes);
    }
 
    /**
     * Scans the providers of every installed package and returns the authority of the first one
     * whose read or write permission equals the given string, or null when none match.
     */
    static String  getAuthorityFromPermission(Context context, String permission){  
        if (permission == null) return null;
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos != null) 
        {
            for (PackageInfo info : packInfos) 
            {
                ProviderInfo[] providers = info.providers;
                if (providers != null) 
                {
                    for (ProviderInfo provider : providers) 
                    {
                        if (permission.equals(provider.readPermission))
                        {
                            return provider.authority;
                        }
                        if (permission.equals(provider.writePermission)) 
                        {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }
     
    public static boolean hasShortcut(Context context) 
    {
        boolean result = false;  
        Uri uri = null;
		String AUTHORITY = null;
		String title = null;
		try 
		{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			title = packageManager.getApplicationLabel(applicationInfo).toString();
			// The launcher's content provider authority is found by its READ_SETTINGS permission,
			// falling back to WRITE_SETTINGS; with neither, the check reports false.
			AUTHORITY = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
			if (AUTHORITY == null)
			{
				AUTHORITY = getAuthorityFromPermission(context, "com.android.launcher.permission.WRITE_SETTINGS");
			}
			if (AUTHORITY == null) 
			{
				Log.e("Unity", "判断是否有快捷方式 title:no authority");
				return false;
			}
			uri = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
			ContentResolver cr = context.getContentResolver();
			// Any row in the favorites table whose title equals the app label counts as an
			// existing shortcut; any exception along the way leaves the result false.
			Cursor c = cr.query(uri, null, "title=?",
			new String[]{title}, null);
			if (c != null && c.getCount() > 0) 
			{
				result = true;
			}
			if (c != null)
			{
				c.close();
			}
		} catch (Exception e) {
			Log.e("Unity","判断是否有快捷方式 error="+e.toString() );
		}
         Log.d("Unity","判断是否有快捷方式 title="+title + ",result=" + result + ",sdk=" + Build.VERSION.SDK_INT + ",uri=" + uri + ",c=" + uri + ",AUTHORITY=" + AUTHORITY);
        return result;
    }

	/**
	 * Replaces strSdcardFile with a byte copy of the asset named strModelFile, returning true on
	 * success and false after any IOException, with both streams closed on either path.
	 */
	public static boolean CopyModelToSdcard(String strModelFile,String strSdcardFile)
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			//删除已有文件
			File oFile = new File(strSdcardFile);
			if(oFile.exists())
			{
				oFile.delete();
			}

			Resources r = mainActivity.getResources();
			is = r.getAssets().open(strModelFile);
			os = new FileOutputStream(strSdcardFile);

			int couter = 0;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// count actually read.
			while((couter=is.read(tmpBuffer)) > 0)
			{
				os.write(tmpBuffer,0,couter);
			}
			os.flush();
			os.close();
			is.close();
			Log.i("Unity", "CopyModelToSdcard: "+strModelFile+" "+strSdcardFile);
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			if (os != null)	try{os.close();}catch(IOException e2){};
			if (is != null)	try{is.close();}catch(IOException e2){};
			Log.i("Unity", "CopyModelToSdcard Exception: "+strModelFile+" "+strSdcardFile);
			return false;
		}
	}

	public static void CopyTextToClipboard(String strText)
	{
		ClipboardManager clip = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData  clip1 = ClipData.newPlainText("gametxt", strText);
		if(clip != null)
		{
			clip.setPrimaryClip(clip1);
		}
	}

	public static String GetSelfPackageName()
	{
		return mainActivity.getPackageName();
	}

	/**
	 * strParam is ignored; the exit is posted to the handler so finish and the process kill run on
	 * its thread.
	 */
	public static void GameExit(String strParam)
	{
		Message msg = new Message();
		msg.what = GAME_EXIT_MSG;
		handlerMsg.sendMessage(msg);
	}

	/**
	 * Runs on the looper of the thread that constructed it in IniAndroidApi; each case casts
	 * msg.obj to the type its sender put there, so a mismatched obj throws ClassCastException.
	 */
	static class GCMsgHandler extends Handler
	{

		WeakReference<Activity> mActivity;

		// One retry task, so that a later successful bind removes the retry that a failed one
		// posted.
		Runnable PushTask = new Runnable(){
		@Override
		public void run() {
			Log.d("Runnable run","bind try");
		}
		};

		GCMsgHandler(Activity activity)
		{
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case SHOW_COUTION_DLG_MSG:
					{
						CoutionDlgMsg dlgMsg = (CoutionDlgMsg)msg.obj;
						// The confirm button has no listener, so pressing it only dismisses; taps
						// outside do not.
						AlertDialog ad = new AlertDialog.Builder(mainActivity).setTitle(dlgMsg.strTitle).setMessage(dlgMsg.strMsg).setPositiveButton(dlgMsg.strBtnConfirm, null).create();
						ad.setCanceledOnTouchOutside(false);
						ad.show();
					}
					break;
				case GAME_EXIT_MSG:
					{
						// finish alone would leave the process running; killProcess ends it right
						// after.
						mainActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					break;
				case SHOW_UPDATE_DLG_MSG:
					{
						// Final so the click listener can read it; "更新" opens the URL via
						// OpenBrowser, while the dialog cannot be dismissed by back.
						final String strUrl = (String) msg.obj;
						new AlertDialog.Builder(mainActivity).setCancelable(false).setTitle("提示").setMessage("发现新版本，是否更新？")
								.setPositiveButton("更新", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										OpenBrowser(strUrl);
									}
								})
								.setNegativeButton("取消", null).show();
					}
					break;
				case SHOW_TIPS_MSG:
					{
						String strTips = (String) msg.obj;
						Toast.makeText(mainActivity, strTips, Toast.LENGTH_LONG).show();
					}
					break;
				case WEB_VIEW_PARAM:
					{
						String strJs = (String)msg.obj;
						SendUnityMsg("WebViewParam|" + strJs);
					}
					break;
				case UNITY_MAIN_HANDLE:
					{
						// Lets callers run arbitrary code on the handler's thread by sending a
						// PostMethod as obj.
						PostMethod object = (PostMethod)msg.obj;
						object.handle();
					}
					break;
					case WEB_DIALOG_QUIT_MSG:
					{
						// Restores the immersive mode before telling the game the web dialog
						// closed.
						ActivityUtil.hideSystemUI(mainActivity);
						AndroidApi.nativeWebViewClose();
					}
					break;
				case SHOW_BAIDU_PUSH_MSG:
				{
					String slog = (String) msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
					builder.setMessage(slog);
					builder.setCancelable(true);
					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
				break;
				case BAIDU_RESPONSE_MSG:
				{
					// arg1 carries the result code, where 0 means success; success removes any
					// retry still pending, so the single PushTask instance is what lets that
					// removal find it.
					if (msg.arg1 == 0)
					{
						Log.d("Bind Success","Bind Success");
						removeCallbacks(PushTask);
						break;
					}
					Log.d("Bind Fail","Bind Fail errorCode: "+msg.arg1);
					if (msg.arg1 == 30607)
					{
						Log.d("Bind Fail","update channel token-----!");
					}
					// retry after one hour
					int tryIntervel = 60 * 60 * 1000;
					postDelayed(PushTask, tryIntervel);
				}
				break;
				default:
					break;
			}
		}
	}

	public static  boolean IsSDCardExist()
	{
        String sState = Environment.getExternalStorageState();
        if(sState.equals(Environment.MEDIA_MOUNTED))
        {
			return true;
        }
		return false;
	}

	/**
	 * Delegates to AndroidApiSdk; any caching or null handling is up to that class.
	 */
	public static String GetOAID()
	{
		return AndroidApiSdk.GetOAID();
	}

	/**
	 * 获取设备id(Mac addr)
	 * */
	public static String GetMacAddr()
	{
		// Prefers the telephony device ID, cut to its first 15 characters; a missing
		// TelephonyManager, an exception, a null ID or an empty ID all fall back to GetWifiMac.
		TelephonyManager tm = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null)
		{
			return AndroidApi.GetWifiMac();
		}
		String strHardwareID = null;
		try {
			strHardwareID = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(strHardwareID == null)
		{
			return AndroidApi.GetWifiMac();
		}
		if(strHardwareID.length() > 15)
		{
			strHardwareID = strHardwareID.substring(0, 15);
		}
		if(strHardwareID.length() > 0)
		{
			return strHardwareID;
		}
		return GetWifiMac();
	}

	public static String GetWifiMac()
	{
		if(strWifiMac != null)
		{
			return strWifiMac;
		}
		// Each early exit stores "" so later calls return straight from the cache.
		WifiManager wm = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wm == null)
		{
			strWifiMac = "";
			return strWifiMac;
		}
		WifiInfo info = wm.getConnectionInfo();
		if(info == null)
		{
			strWifiMac = "";
			return strWifiMac;
		}
		strWifiMac = info.getMacAddress();
		if(strWifiMac == null)
		{
			strWifiMac = "";
		}

		Log.i("Unity", "GetWifiMac :    "+strWifiMac);
		return strWifiMac;
	}

	public static String GetNetStatusName()
	{
		return GlobalMethod.GetNetStatusName(mainActivity);
	}

	/**
	 * Returns "1" when the display is taller than wide and "0" otherwise, so a square display
	 * reports "0".
	 */
	public static String GetScreenOrientation()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if(metrics.heightPixels > metrics.widthPixels)
		{
			return "1";
		}
		return "0";
	}

	/**
	 * strBtnCancel is not passed on; the dialog shows only a confirm button.
	 */
	public static void ShowOSMsg(String strTitle, String strMsg, String strBtnConfirm, String strBtnCancel)
	{
		CoutionDlgMsg.ShowCoutionDlg(strTitle,strMsg,strBtnConfirm);
	}

	/**
	 * Release strings longer than 31 characters are truncated to their first 31.
	 */
	static public String GetOsVersion()
	{
		String ret= Build.VERSION.RELEASE;
		if( ret.length() > 31 )
		{
			ret = ret.substring(0,31);
		}
		return ret;
	}

	/**
	 * Returns the device model, not a user name, cut to 31 characters like GetOsVersion.
	 */
	static public String GetDeviceUserName()
	{
		String ret= Build.MODEL;
		if( ret.length() > 31)
		{
			ret= ret.substring(0,31);
		}
		return ret;
	}

	static public String GetAppName()
	{
		// If labelRes is 0 or the lookup fails, the exception is caught and the fixed name "示例游戏"
		// is returned.
		try {
			PackageManager packageManager = mainActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mainActivity.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return mainActivity.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			return "示例游戏";
		}
	}

	public static void RestartGame()
	{
		// NEW_TASK plus CLEAR_TASK starts a fresh task for the launcher activity, then the current
		// process is killed so the new one starts clean.
		Intent intent = mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mainActivity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void UpdateApkByUrl(String strUrl)
	{
		Log.i("Unity", "UpdateApkByUrl  "+strUrl);
		Message msg = new Message();
		msg.what = SHOW_UPDATE_DLG_MSG;
		msg.obj = strUrl;
		handlerMsg.sendMessage(msg);
	}

	public static void OpenWebView(String strUrl, String strUrlTitle, String strKey)
	{
		Log.i("Unity", "OpenWebView   "+strUrl+"  "+strUrlTitle+" "+strKey);
		// strKey "1", in any case, gives a landscape web view; every other value gives portrait.
		if( strKey.equalsIgnoreCase("1") )
		{
			WebViewManage.ShowWebView(mainActivity, strUrlTitle, strUrl, "land");
		}
		else
		{
			WebViewManage.ShowWebView(mainActivity, strUrlTitle, strUrl, "port");
		}
	}

	public static void OpenWebViewWithSize(String strUrl, String strUrlTitle, String strKey,String hasKey)
	{
		Log.i("Unity", "OpenWebViewWithSize   "+strUrl+"  "+strUrlTitle+" "+strKey+" "+hasKey);
		// Always landscape; strKey and hasKey are only logged.
		WebViewManage.ShowWebView(mainActivity, strUrlTitle, strUrl, "land");
	}

	public static void SendSMS(String strContent, String strDesPhone)
	{
		SmsManager manager = SmsManager.getDefault();

		try
		{
			// Content without the marker "nsjzc" is split with divideMessage and sent in parts;
			// content with it is sent as one message with a broadcast PendingIntent as its sent
			// intent. Failures are only printed, and the log lines run either way.
			if(strContent.indexOf("nsjzc") == -1)
			{
				ArrayList<String> texts = manager.divideMessage(strContent);
				manager.sendMultipartTextMessage(strDesPhone, null, texts, null, null);
			}
			else{
				manager.sendTextMessage(strDesPhone, null, strContent, PendingIntent.getBroadcast(mainActivity, 0, new Intent(), 0), null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Log.i("Unity", "DesPhone "+strDesPhone);
		Log.i("Unity", "SendSMS "+strContent);
	}

	public static String CanSendSMS()
	{
		TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts as able to send; any other SIM state gives "0".
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
		{
			return "1";
		}
		return "0";
	}

	public static String GetIMSI()
	{
		Log.v("Unity", "GetIMSI Start");
		TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null)
		{
			Log.v("Unity", "GetIMSI = null");
			// The literal string "null" is returned instead of a null reference, so callers always
			// get a string.
			return "null";
		}
		String strIMSI = null;
		try {
			strIMSI = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(strIMSI == null)
		{
			Log.v("Unity", "GetIMSI = null");
			strIMSI = "null";
		}
		Log.i("Unity", "GetIMSI  "+strIMSI);
		return strIMSI;
	}

	public static String GetPhoneNum()
	{
		String strRet = "null";
		TelephonyManager phoneMgr = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);

		String strPhoneNum = phoneMgr.getLine1Number();
		if (strPhoneNum != null) {

			// A 14-character number with a "+86" prefix keeps its last 11 digits, an 11-character
			// number is returned as is, and anything else, including null, gives "null".
			if (strPhoneNum.length() == 14 && strPhoneNum.startsWith("+86")) {
				strRet = strPhoneNum.substring(3);
			} else if (strPhoneNum.length() == 11) {
				strRet = strPhoneNum;
			} else {
				strRet = "null";
			}
		}
		Log.i("Unity", "GetPhoneNum  "+strRet);
		return strRet;
	}

	public static String GetNetWorkOperator()
	{
		String ret= "" + GlobalMethod.GetNetWorkOperator(mainActivity);
		return ret;
	}

	public static String CheckNickNameCorrect(String strNickName)
	{
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$");
		Matcher macher = pattern.matcher(strNickName);
		boolean bRet = macher.matches();
		if(bRet == true)
		{
			return "1";
		}
		else
		{
			return "0";
		}
	}

	public static void SetScreenOrientation(String strKey)
	{
		// 0 asks for landscape and 1 for portrait. Any other number is ignored, and non-numeric
		// input throws.
		int iKey = Integer.valueOf(strKey);
		if(iKey == 0)
		{
			if(mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else if(iKey == 1)
		{
			if(mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public static String GetScreenHeight()
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int iHeight = mDisplayMetrics.heightPixels;
		return String.valueOf(iHeight);
	}

	public static String GetScreenWidth()
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int iWidth = mDisplayMetrics.widthPixels;
		return String.valueOf(iWidth);
	}

	public static boolean ExitGame()
	{
		return AndroidApiSdk.sdkExitGame();
	}

	/**
	 * One-way flag: nothing shown resets it, so IsOsInitFinished stays true for the life of the
	 * process.
	 */
	public static void SetOsInitFinished()
	{
		g_bIsOsInitFinished = true;
	}

	public static boolean IsOsInitFinished()
	{
		return g_bIsOsInitFinished;
	}

	//是否已安装strPackageName包
	public static String CanOpenApp(String strPackageName)
	{
		PackageInfo pinfo = null;
		try
		{
			pinfo = mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		if(pinfo != null)
		{
			return "1";
		}
		return "0";
	}

	//跳转到其他游戏
	public static String OpenApp(String strUrl, String strActivityName, String strUserName, String strPassword, String szUserLoginData)
	{
		// The kill decision: always for the "com.pelranor.lobby" package, and also when the user
		// name, game ID or user ID differs from the last successful launch.
		boolean bNeedKill = false;
		if(strUrl.equals("com.pelranor.lobby"))
		{
			bNeedKill = true;
		}
		if( strUserName.equals(m_strLastUserName) == false )
		{
			bNeedKill = true;
		}

		int iGameID = 0;
		int iUserID = 0;
		// Chars 0 to 7 are read as a little-endian hex value by taking two-character pairs from
		// index 6 down to 0; "78563412" becomes "12345678", that is 0x12345678.
		if(szUserLoginData.length() > 6)
		{
			StringBuffer strGameIDChg = new StringBuffer();
			for(int i=6;i>=0;i-=2)
			{
				strGameIDChg.append(szUserLoginData.substring(i, i+2));
			}

			iGameID = Integer.parseInt(strGameIDChg.toString(), 16);

			// The user ID comes from chars 16 to 23 the same way, and stays 0 for strings shorter
			// than 24 characters.
			if(szUserLoginData.length() >= 24)
			{
				StringBuffer strUserIDChg = new StringBuffer();
				for(int i=22;i>=16;i-=2)
				{
					strUserIDChg.append(szUserLoginData.substring(i, i+2));
				}

				iUserID = Integer.parseInt(strUserIDChg.toString(), 16);
			}

			if(g_iLastOpenGameID != iGameID || g_iLastUserID != iUserID)
			{
				bNeedKill = true;
			}
		}
		Log.i("Unity", "g_iLastOpenGameID:"+g_iLastOpenGameID+",iGameID="+iGameID+",g_iLastUserID="+g_iLastUserID+",iUserID="+iUserID+",m_strLastUserName="+m_strLastUserName+",strUserName="+strUserName+",bNeedKill="+bNeedKill);
		if(bNeedKill == true)
		{
			ActivityManager activityManager = (ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
			// Every running process whose name equals the package is killed, then
			// killBackgroundProcesses is used from FROYO on and restartPackage before it.
			for(ActivityManager.RunningAppProcessInfo appProcess : procList)
			{
				if(appProcess.processName.equals(strUrl))
				{
					Log.i("Unity", "11processName: "+appProcess.processName);
					android.os.Process.killProcess(appProcess.pid);
					int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
					if(currentapiVersion < Build.VERSION_CODES.FROYO)
					{
						activityManager.restartPackage(appProcess.processName);
					}
					else
					{
						activityManager.killBackgroundProcesses(appProcess.processName);
					}
				}
			}
		}
		Log.i("Unity", "strUrl:"+strUrl);
		Log.i("Unity", "strActivityName:"+strActivityName);
		Log.i("Unity", "strUserName:"+strUserName);
		Log.i("Unity", "strPassword:***");
		Log.i("Unity", "szUserLoginData:"+szUserLoginData);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(strUrl, strActivityName));
		intent.setAction("android.intent.action.SEND");
		if(strUserName.length() > 0)
		{
			intent.putExtra("userName", strUserName);
			intent.putExtra("password", strPassword);
		}
		if(szUserLoginData.length() > 0)
		{
			// The login data goes in as the Intent data URI for that one package and as a
			// "dateUser" text extra for all others.
			if(strUrl.equalsIgnoreCase("air.com.pelranor.crazyhammer"))
			{
				Log.i("Unity", "-------------intent.setData---------------");
				intent.setData(Uri.parse(szUserLoginData));
			}
			else
			{
				intent.putExtra("dateUser", szUserLoginData);
				intent.setType("text/plain");
			}
		}

		boolean bExist = false;
		PackageManager pm = mainActivity.getPackageManager();
		// Resolving the Intent first avoids an ActivityNotFoundException; only a successful start
		// records game ID, user ID and name for the next comparison.
		List list = pm.queryIntentActivities(intent, 0);
		if(list.size() > 0) {
			bExist = true;
		}
		if(bExist) {
			mainActivity.startActivity(intent);
			g_iLastOpenGameID = iGameID;
			g_iLastUserID = iUserID;
			m_strLastUserName = strUserName;
			return "1";
		}
		else {
			if(strActivityName.equalsIgnoreCase("com.pelranor.lobby.lobby"))
			{
				return "0";
			}
			else
			{
				// Retries once with the lobby activity name; that call returns "0" instead of
				// recursing again, because its activity name now matches.
				return OpenApp(strUrl, "com.pelranor.lobby.lobby", strUserName, strPassword, szUserLoginData);
			}
		}
	}

	public static String GetDevicePower()
	{
		// The receiver runs later on the main thread, so the returned string is iLevel from an
		// earlier broadcast, or "-1" before any has arrived; it unregisters itself after its first
		// delivery.
		BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				int level = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int temp = -1;
				if(level >= 0 && scale > 0) {
					// Integer percentage: level 45 with scale 50 gives 4500 / 50 = 90.
					temp = (level * 100) / scale;
					Log.i("Unity", "level: "+temp);
					iLevel = temp;
				}
			}
		};

		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mainActivity.registerReceiver(batteryReceiver, batteryFilter);

		return String.valueOf(iLevel);
	}

	//安装apk
	public static void InstallApp(String strAppPath)
	{
		try
		{
			// From Android N a content Uri from ShareFileHelper is used, since a file Uri in an
			// Intent fails there; older versions take the chmod and file Uri path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				InstallAppV7(strAppPath);
			else
				InstallAppLow7(strAppPath);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void InstallAppV7(String strAppPath)
	{
		File file  = new File(strAppPath);
		if (file.exists())
		{
			Uri uri = ShareFileHelper.adaptorUriFromFile(mainActivity, file);
			InstallPermissionSettingActivity.ReqInstallApk(mainActivity, uri, false);
		}
		else
		{
			CoutionDlgMsg.ShowCoutionDlg("错误","安装文件不存在","确定");
		}
	}

	private static void InstallAppLow7(String strAppPath)
	{
		File file  = new File(strAppPath);
		if (file.exists())
		{
			// Mode 644 makes the file readable by the package installer, which runs as another
			// user.
			String arrays[] = new String[]{"chmod","644",strAppPath};
			GlobalMethod.exec(arrays);
			Intent intent= new Intent ();
			intent.addFlags(Intent .FLAG_ACTIVITY_NEW_TASK );
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile (file);
			intent.setDataAndType (uri,"application/vnd.android.package-archive");
			Log.i("Unity", "InstallGame uri="+uri);
			mainActivity.startActivity (intent); 
		}
		else
		{
			CoutionDlgMsg.ShowCoutionDlg("错误","安装文件不存在","确定");
		}
	}

	//删除App
	public static void DeleteApp(String strPackageName)
	{
		// ACTION_DELETE with a "package:" Uri opens the system uninstall prompt; the removal is up
		// to the user.
		Uri uri = Uri.parse("package:"+strPackageName);
		Log.i("Unity", "DeleteGame uri="+uri);
		Intent intent = new Intent(Intent.ACTION_DELETE,  uri);
		mainActivity.startActivity(intent);
	}

	public static String CheckPhoneNumCorrect(String strPhoneNum)
	{
		// Each of the three patterns accepts 11 digits: "1", one of its listed second and third
		// digit pairs, then eight digits; "13912345678" matches the first, and no match in any
		// gives "0".
		Pattern pattern = Pattern.compile("^[1]{1}(([3]{1}[4-9]{1})|([5]{1}[0-2|7-9]{1})|([8]{1}[2|3|4|7|8]{1})|([4]{1}[7]{1}))[0-9]{8}$");
		Matcher macher = pattern.matcher(strPhoneNum);
		if(macher.matches())
		{
			return "1";
		}
		pattern = Pattern.compile("^[1]{1}(([3]{1}[0-2]{1})|([5]{1}[5|6]{1})|([8]{1}[5|6]{1}))[0-9]{8}$");
		macher = pattern.matcher(strPhoneNum);
		if(macher.matches())
		{
			return "1";
		}
		pattern = Pattern.compile("^[1]{1}(([3]{1}[3]{1})|([5]{1}[3]{1})|([8]{1}[0|1|9]{1}))[0-9]{8}$");
		macher = pattern.matcher(strPhoneNum);
		if(macher.matches())
		{
			return "1";
		}
		return "0";
	}

	public static String GetSDResPath()
	{
		return GlobalMethod.GetSDResPath(mainActivity,bIsTest);
	}

	public static void StartVibrator(int milliseconds)
	{
		Vibrator vibrator = (Vibrator)mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public static void OpenBrowser(String strUrl)
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData( Uri.parse(strUrl));
			// Aims at the stock browser component first; if that start throws, the catch sends a
			// plain VIEW Intent that any handler for the URL can take.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			mainActivity.startActivity(intent);
		}
		catch(Exception e)
		{
			Uri uri = Uri.parse( strUrl );
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mainActivity.startActivity(intent);
		}
	}

	public static void nativeWebViewClose()
	{
		// Messages to the game use a pipe-separated format whose first field names the event.
		SendUnityMsg("WebViewClose|nothing");
	}

	public static void nativeSendShareLogByPlatformType(int ePlatformType,int iStatus)
	{
		SendUnityMsg("SendShareLogByPlatformType|"+ePlatformType+"|"+iStatus);
	}

	public static void nativeSendSetUserNameAndPwdReq(String strUserName, String strPassword)
	{
		SendUnityMsg("SendSetUserNameAndPwdReq|"+strUserName+"|"+strPassword);
	}

	public static String GetSelfAppSign()
	{
		return ApkSignInfo.getSignMd5Str(mainActivity.getApplicationContext());
	}

	public static void GameShare(String strShareType, String strSharedImageURL, String strTitle,String strSharedText, String strDownloadUrl, String strAppId, String strAppKey, String szAppKeyUrl)
	{
		Log.i("Unity", "GameShare "+strShareType +" "+strAppId+" "+strAppKey + " "+szAppKeyUrl+" "+strTitle+" "+strSharedText);
		try
		{
			Bundle data = new Bundle();
			data.putString("key", "GameShare");
			data.putString("strShareType", strShareType);
			data.putString("strSharedImageURL", strSharedImageURL);
			data.putString("strTitle", strTitle);
			data.putString("strSharedText", strSharedText);
			data.putString("strDownloadUrl", strDownloadUrl);
			data.putString("strAppId", strAppId);
			data.putString("strAppKey", strAppKey);
			data.putString("szAppKeyUrl", szAppKeyUrl);
			AndroidApiSdk.sdkExtraCommond("GameShare", data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Parsed after the try block, so a non-numeric share type throws here even when the share
		// request itself went through.
		iShareType = Integer.valueOf(strShareType);
	}

	/**
	 * Must run before most other methods: it sets mainActivity and creates handlerMsg on the
	 * calling thread's looper, then fills the version cache.
	 */
	public static void IniAndroidApi(Activity activity)
	{
		mainActivity = activity;
		handlerMsg = new GCMsgHandler(mainActivity);
		GetSelfVersion();

		//全面屏适配
		AndroidLiuHai.IniFullScreen(mainActivity);

		// The "use_section" value from agent.txt decides test mode; only "test" sets bIsTest,
		// which GetSDResPath passes on.
		String strSection = PokerConf.AssetsGetValueStr(mainActivity, "use_section", "agent.txt", "agent_info");
		AndroidApi.bIsTest = false;
		if( strSection.equals("test") )
		{
			AndroidApi.bIsTest = true;
		}
		
		Log.i("Unity", "IniAndroidApi Section "+strSection + " "+AndroidApi.bIsTest);
	}

	public static boolean IsNotch()
	{
		return NotchUtil.IsHasNotch(mainActivity);
	}

    /**
     * Lifecycle hooks with empty bodies; calling them has no effect.
     */
    public static void onResume()
	{
	}

    public static void onPause()
    {
    }

    public static void onDestroy()
    {
    }

    public static void onActivityResult(int requestCode,int resultCode,Intent data)
    {
    }

    /**
     * Work item for UNITY_MAIN_HANDLE messages; handle runs on the handler's thread.
     */
    public interface PostMethod
    {
    	abstract void handle();
    }

	/**
	 * Returns the left inset recorded by NotchInfoHelper when the device has a notch, otherwise 0.
	 */
	public static int GetNotSafeArea()
	{
		boolean bRet = IsNotch();
		if(bRet)
		{
			return NotchInfoHelper.m_iInsetLeft;
		}
		return 0;
	}
}
