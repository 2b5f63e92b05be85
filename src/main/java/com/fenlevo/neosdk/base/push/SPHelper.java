/*
 * Static access to private SharedPreferences. Every method except init needs init to have run
 * first; init keeps only the application context. Writes use apply, so they show in memory at once
 * and reach disk later.
 */
package com.fenlevo.neosdk.base.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 存取：save/clear/getAll/remove 用默认文件 neo_sp，getString 按文件名读取
 */
public class SPHelper {

    private static final String NAME = "neo_sp";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        prefs(NAME).edit().putString(key, value).apply();
    }

    /**
     * The only method that takes a file name; all the others use neo_sp.
     */
    public static String getString(String name, String key, String defaultValue) {
        return prefs(name).getString(key, defaultValue);
    }

    public static Map<String, ?> getAll() {
        return prefs(NAME).getAll();
    }

    public static void remove(String key) {
        prefs(NAME).edit().remove(key).apply();
    }

    public static void clear() {
        prefs(NAME).edit().clear().apply();
    }
}
