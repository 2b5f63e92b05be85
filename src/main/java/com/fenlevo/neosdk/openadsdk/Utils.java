/*
 * Looks up string resources by name in the app's own package and returns "" when the lookup fails.
 */
package com.fenlevo.neosdk.openadsdk;

import android.content.Context;
import android.content.res.Resources;

public class Utils {
    public static String getString(Context context, String key, String defType) {
        // 获得资源
        String value = "";
        // An unknown name makes getIdentifier return 0, so getString(0) throws. The catch turns
        // that into "", so callers get an empty string instead of an exception.
        try {
            Resources resources = context.getResources();
            // 获取字符串ID
            int keyId = getId(context, key, defType);
            // 获取字符串value
            value = resources.getString(keyId);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        return value;
    }

    public static int getId(Context context, String key, String type) {
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }
}
