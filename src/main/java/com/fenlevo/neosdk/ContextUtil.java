package com.fenlevo.neosdk;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. NeoSDK.applicitiononCreate
 * sets it in every process.
 */
public class ContextUtil {
    public static Context context;
}
