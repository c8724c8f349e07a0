/*
 * Stand-in for the MSA OAID SDK (a device identifier service), not its code. InitSdk returns 0
 * and calls the listener at once: the OAID is the device's Settings.Secure ANDROID_ID, and the
 * device counts as unsupported when that is empty.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean isSupport = id != null && id.length() > 0;
        listener.OnSupport(isSupport, isSupport ? new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        } : null);
        return 0;
    }
}
