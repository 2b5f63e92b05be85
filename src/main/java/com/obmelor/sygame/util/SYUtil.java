/*
 * Gathers device and app details for the game: manifest meta-data, a device identifier, package
 * version, carrier and network type, permission checks and internal storage size. Most methods
 * wrap a system service or NeoUtils and return its answer directly. The two preference methods
 * open the same private SharedPreferences file, so setPrefs stores a value that
 * getStringPrefsValue reads back under the same key.
 */
package com.obmelor.sygame.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.fenlevo.neosdk.base.NeoUtils;

public class SYUtil {

    /**
     * Name of the preferences file both preference methods open; changing it hides every value
     * saved before.
     */
    private static final String PREFS_NAME = "sygame_prefs";

    //读取AndroidManifest中的meta-data，没有时为null
    public static String getStringData(Context context, String key) {
        return NeoUtils.getStringFromMetaData(context, key);
    }

    //原始IMEI，没有权限时抛出异常
    public static String getIMEIOrigin(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    //IMEI，取不到时用ANDROID_ID
    public static String getIMEI(Context context) {
        // Any failure of the raw lookup, such as a missing phone permission, is swallowed here,
        // and a null or empty result falls through to ANDROID_ID.
        String imei = null;
        try {
            imei = getIMEIOrigin(context);
        } catch (Exception e) {
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    public static String getDeviceType() {
        return NeoUtils.getDeviceName();
    }

    public static String getOS() {
        return NeoUtils.getOS();
    }

    //全部权限都已授权时为true
    public static boolean checkDangerousPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Uses the long version code so the full value survives on newer platforms; missing
        // package info gives an empty string.
        return info != null ? String.valueOf(PackageInfoCompat.getLongVersionCode(info)) : "";
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the package manager can't find the app's own package; both version
            // getters then return "".
            return null;
        }
    }

    //运营商名称
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    //网络类型：WIFI、MOBILE等，没有网络时为NONE
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not yet connected also reports NONE.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static String getStringPrefsValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setPrefs(Context context, String key, String value) {
        // apply() writes to disk in the background, while the in-memory value is readable at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    //内部存储总大小，单位：G（1G=10亿字节）
    public static int getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Decimal gigabytes, truncated by integer division: 63,999,999,999 bytes gives 63, and
        // anything under 1,000,000,000 gives 0.
        return (int) (stat.getTotalBytes() / 1000000000);
    }
}
