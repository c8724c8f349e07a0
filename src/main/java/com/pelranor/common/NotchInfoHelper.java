package com.pelranor.common;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the main activity's window insets and hands each one's display cutout to the
 * callbacks. m_iInsetLeft keeps the latest safe left inset.
 */
public class NotchInfoHelper {
    public interface INotchInfoCallback {
        void onApplyWindowInsets(Rect rect, Object windowInsets);
    }

    public static int m_iInsetLeft = 0;
    static boolean m_bCutoutSeen = false;
    private static final List<INotchInfoCallback> callbacks = new ArrayList<INotchInfoCallback>();

    /** From P on (DisplayCutout). bRequestNow asks for the insets to be applied again at once. */
    public static void AddCallback(INotchInfoCallback callback, boolean bRequestNow) {
        callbacks.add(callback);
        View decorView = AndroidApi.mainActivity.getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                Rect rect = null;
                m_iInsetLeft = cutout == null ? 0 : cutout.getSafeInsetLeft();
                if (cutout != null) {
                    m_bCutoutSeen = true;
                    List<Rect> rects = cutout.getBoundingRects();
                    rect = rects.isEmpty() ? null : rects.get(0);
                }
                for (INotchInfoCallback cb : new ArrayList<INotchInfoCallback>(callbacks)) {
                    cb.onApplyWindowInsets(rect, cutout);
                }
                return v.onApplyWindowInsets(insets);
            }
        });
        if (bRequestNow) {
            decorView.requestApplyInsets();
        }
    }
}
