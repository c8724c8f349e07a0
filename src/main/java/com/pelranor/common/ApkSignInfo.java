/*
 * Reads the first signing certificate through PackageManager.GET_SIGNATURES and hashes its bytes
 * with MD5. Any failure is logged under the "Unity" tag and yields "".
 */
package com.pelranor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

/**
 * The MD5 of the app's signing certificate, as lower-case hex; "" when it cannot be read.
 */
public class ApkSignInfo {
    public static String getSignMd5Str(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = info.signatures;
            if (signs == null || signs.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, even when the package lists several.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte print as two digits: the byte -1 gives "ff",
                // not a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.i("Unity", "getSignMd5Str " + e);
            return "";
        }
    }
}
