/*
 * Copies a string to the clipboard through NeoUtils for the given activity.
 */
package com.obmelor.sygame.util;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUtils;

//复制到剪贴板
public class ClipboardUtil {

    public static void copyTextToClipboard(Activity activity, String text) {
        NeoUtils.copyString(activity, text);
    }
}
