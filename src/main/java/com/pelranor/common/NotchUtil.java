package com.pelranor.common;

import android.app.Activity;

public class NotchUtil {
    /** True when a display cutout was seen, or a vendor check finds a notch. */
    public static boolean IsHasNotch(Activity activity) {
        return NotchInfoHelper.m_bCutoutSeen || !AndroidLiuHai.GetLiuHai(activity).equals("0");
    }
}
