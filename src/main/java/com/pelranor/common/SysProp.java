package com.pelranor.common;

import java.lang.reflect.Method;

/**
 * Reads Android system properties and the vendor notch feature through reflection, as neither is
 * public API.
 */
public class SysProp {
    /** The property as an int, or def when it is absent or cannot be read. */
    public static int get(String key, int def) {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    /** The vendor's notch feature (0x20); false where the vendor class is absent. */
    public static boolean vivoIsFeatureSupport() {
        try {
            Method isFeatureSupport = Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", int.class);
            return (Boolean) isFeatureSupport.invoke(null, 0x20);
        } catch (Throwable e) {
            return false;
        }
    }
}
