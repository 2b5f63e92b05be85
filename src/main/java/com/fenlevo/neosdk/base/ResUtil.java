/*
 * Looks up resources by name in the application's own package and loads bitmaps. A bitmap comes
 * from a file under NeoManager.SD_CARD_PATH when one exists, otherwise from the same relative path
 * in assets.
 */
package com.fenlevo.neosdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import java.io.File;
import java.io.InputStream;

/**
 * 按名字取资源 id / 值；图片优先取热更新目录，否则取 assets
 */
public class ResUtil {

    private static ResUtil resUtil;
    private final Context context;

    private ResUtil(Context context) {
        this.context = context;
    }

    public static synchronized ResUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The cached instance is replaced whenever a different application context arrives, and
        // only the application context is kept, never the Activity passed in.
        if (resUtil == null || resUtil.context != app) {
            resUtil = new ResUtil(app);
        }
        return resUtil;
    }

    public int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public float getDimen(String name) {
        // An unknown name gives id 0, and getDimension then throws instead of returning a default.
        return context.getResources().getDimension(getIdentifier(name, "dimen"));
    }

    public String getString(String name) {
        int id = getIdentifier(name, "string");
        // A missing string resource yields an empty string instead of throwing.
        return id == 0 ? "" : context.getString(id);
    }

    public static Bitmap getBitmap(Context context, String path) {
        try {
            // The path is appended as is, so SD_CARD_PATH must end with a separator for the file
            // check to succeed.
            if (NeoManager.SD_CARD_PATH != null && new File(NeoManager.SD_CARD_PATH + path).exists()) {
                return BitmapFactory.decodeFile(NeoManager.SD_CARD_PATH + path);
            }
            InputStream in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            NeoLog.e("getBitmap Exception:" + path + " , " + e.getLocalizedMessage());
            // Any failure, such as a missing asset or a null context, is logged and yields null.
            return null;
        }
    }
}
