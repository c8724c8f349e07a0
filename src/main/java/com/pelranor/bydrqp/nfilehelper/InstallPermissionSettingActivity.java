/*
 * Launches the system package installer for an APK Uri, and on Android O and later first sends the
 * user to the unknown-app-sources settings screen when the app cannot request installs.
 * ReqInstallApk stores the context and Uri in static fields, then either starts this activity or
 * sends a VIEW intent with the APK MIME type. The activity opens settings as soon as it is
 * created. When settings returns, the activity finishes and calls ReqInstallApk again with
 * forceInstall true, so the install intent is sent whether or not permission was granted.
 */
package com.pelranor.bydrqp.nfilehelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

public class InstallPermissionSettingActivity extends Activity {
    /**
     * Tags the settings request so onActivityResult can recognise its result.
     */
    private final static short REQUEST_CODE_APP_INSTALL = 20001;

    private static void log(Object msg) {
        Log.i("Unity", "InstallPermissionSettingActivity:" + msg);
    }

    /**
     * Static state shared between ReqInstallApk and the activity instance it starts; the retry in
     * onActivityResult reads both back, and they are cleared only once the install intent has been
     * started.
     */
    private static Context pendingContext = null;
    private static Uri pendingUri = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting to a Handler on the main looper delays opening settings until onCreate has
        // returned.
        new Handler(){
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        switch (requestCode) {
            case REQUEST_CODE_APP_INSTALL:
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        finish();
                        ReqInstallApk(pendingContext,pendingUri,true);
                    }
                }.sendEmptyMessage(0);
                break;
        }
    }
    @SuppressLint("NewApi")
    private static boolean isHasInstallPermissionWithO(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context == null ? false : context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    public static void ReqInstallApk(final Context context, final  Uri uri, boolean forceInstall)
    {
        log("ReqInstallApk in");
        pendingContext = context;
        pendingUri = uri;
        // forceInstall skips the permission check, which keeps the retry from onActivityResult
        // from looping back into this activity.
        if (!forceInstall && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isHasInstallPermissionWithO(context)) {
            log("ReqInstallApk REQUEST_CODE_APP_INSTALL");
            context.startActivity(new Intent(context, InstallPermissionSettingActivity.class));
        } else {
            log("System.out.println install");
            Intent intent = new Intent();
            // NEW_TASK lets the installer start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later a content Uri, such as one built by ShareFileHelper, can be read
                // by the installer only through these grants.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            Log.i("Unity", "InstallGame uri=" + uri);
            context.startActivity(intent);
            pendingContext = null;
            pendingUri = null;
        }
    }
}
