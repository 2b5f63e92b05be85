/*
 * Static helpers that keep String values by key in the private SharedPreferences file passed as
 * name; writes use apply, so they reach disk asynchronously.
 */
package com.fenlevo.neosdk.base.sharePreferences;

import android.content.Context;

import java.util.Map;

/**
 * 以 name 为文件名的 SharedPreferences 存取
 */
public class PreferencesUtils {

    public static void savePreferences(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A missing key returns an empty string, so callers cannot tell it apart from a stored empty
     * value.
     */
    public static String readFromPreferences(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void deletsPreferences(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static Map<String, ?> getAll(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }
}
