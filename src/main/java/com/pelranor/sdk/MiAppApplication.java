/*
 * Sets up the Mi game platform when the application process is created, storing the app info in a
 * static field and logging the result code that initialization reports.
 */
package com.pelranor.sdk;

import android.util.Log;

import com.pelranor.bydrqp.MultiProcessApplication;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiAppApplication  extends MultiProcessApplication {
	static public MiAppInfo appInfo = null;
	public void onCreate() {
		super.onCreate();
		appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_MI_APP_ID");
		appInfo.setAppKey("YOUR_MI_APP_KEY");
		
		// Initialization reports back through this listener; only the result code is logged, and
		// the splash-end callback does nothing.
		MiCommplatform.Init(this, appInfo, new OnInitProcessListener(){
			@Override
			public void finishInitProcess(List<String> list, int code) {
				Log.i("Unity", "MiAppApplication finishInitProcess " +code);
			}
			@Override
			public void onMiSplashEnd() {}              
		});
	}
}
