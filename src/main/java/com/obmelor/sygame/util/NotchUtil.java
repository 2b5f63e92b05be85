/*
 * Reports whether the default display has a cutout, using only a Context's display service.
 */
package com.obmelor.sygame.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

//刘海屏判断（只有Context，不依赖Activity窗口）
public class NotchUtil {

    public static boolean hasNotchInScreen(Context context) {
        // Display.getCutout needs Android 10 (Q), so older devices always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return dm.getDisplay(Display.DEFAULT_DISPLAY).getCutout() != null;
    }
}
