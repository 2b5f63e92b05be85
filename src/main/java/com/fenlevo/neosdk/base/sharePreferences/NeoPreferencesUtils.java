/*
 * Saves and reads, in the private preferences file neo_notice, the Unix time in seconds at which
 * the notice was last marked shown.
 */
package com.fenlevo.neosdk.base.sharePreferences;

import android.content.Context;

import com.fenlevo.neosdk.ContextUtil;

/**
 * 公告上次显示时间（秒）
 */
public class NeoPreferencesUtils {

    private static final String NAME = "neo_notice";
    private static final String SHOW_NOTICE_TIME = "show_notice_time";

    /**
     * Returns 0 until setShowNoticeTime has run once.
     */
    public static long getShowNoticeTime() {
        return ContextUtil.context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(SHOW_NOTICE_TIME, 0);
    }

    /**
     * Stores the current time in whole seconds, so 1700000000123 ms is saved as 1700000000; apply
     * writes to disk asynchronously.
     */
    public static void setShowNoticeTime() {
        ContextUtil.context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putLong(SHOW_NOTICE_TIME, System.currentTimeMillis() / 1000).apply();
    }
}
