/*
 * Turns a File into a Uri another app can open: a FileProvider content Uri on Android N and later,
 * and a plain file Uri before that.
 */
package com.pelranor.bydrqp.nfilehelper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class ShareFileHelper {
    private static String getProviderName(Context context)
    {
        String packagename=context.getPackageName();
        Log.i("Unity", "context.getPackageName="+packagename);
        // The authority is the package name plus a fixed suffix, e.g. com.example.app gives
        // com.example.app.share.fileProvider, and it must match a FileProvider declared in the
        // manifest.
        String providerClassname = packagename+".share.fileProvider";
        Log.i("Unity", "providerClassname="+providerClassname);
        return providerClassname;
    }
    /**
     * 将文件路径转化成uri
     * @param context context
     * @param mFile 文件
     * @return uri
     */
    public static Uri adaptorUriFromFile(Context context, File mFile){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return  FileProvider.getUriForFile(context, getProviderName(context), mFile);
        } else {
            return Uri.fromFile(mFile);
        }
    }
}
