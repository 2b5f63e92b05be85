/*
 * Reads the system brightness setting and sets or clears a brightness override on one activity's
 * window.
 */
package com.obmelor.sygame.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

//屏幕亮度，取值0-255，-1为跟随系统
public class BrightnessUtil {

    public static int getScreenBrightness(Activity activity) {
        // Falls back to 150 when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window takes a 0-1 fraction, so 51 becomes 0.2; a negative value clears the
        // override.
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
