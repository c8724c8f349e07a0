/*
 * Switches an activity's window between immersive full screen and visible system bars by setting
 * system UI visibility flags on its decor view. Both methods keep the same three layout flags, so
 * content stays laid out as full screen and does not jump when the bars hide or appear.
 */
package com.pelranor.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class ActivityUtil {
    public static void hideSystemUI(Activity mainActivity) {
            Log.i("Unity", "@log hideSystemUI");
        View decorView = mainActivity.getWindow().getDecorView();
        int uiFlags =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // IMMERSIVE keeps the bars hidden after a touch until the user swipes in from an edge.
        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiFlags);

    }

    public static void showSystemUI(Activity mainActivity) {

        View sysDecorView = mainActivity.getWindow().getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                ;

        sysDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | layoutFlags);
    }
}
