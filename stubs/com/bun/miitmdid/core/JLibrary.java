/*
 * Stand-in for the MSA OAID SDK (a device identifier service), not its code: nothing to load
 * here. See MdidSdkHelper for what it answers.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
