package com.pelranor.common;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the code needs no generated R class.
 */
public class RTools {
    private static int get(String strName, String strType) {
        Context context = AndroidApi.mainActivity;
        return context.getResources().getIdentifier(strName, strType, context.getPackageName());
    }

    public static int getID(String strName) {
        return get(strName, "id");
    }

    public static int getLayout(String strName) {
        return get(strName, "layout");
    }

    public static int getDrawable(String strName) {
        return get(strName, "drawable");
    }
}
