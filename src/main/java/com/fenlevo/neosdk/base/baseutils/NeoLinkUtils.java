/*
 * Opens a URL with an ACTION_VIEW intent from the given Activity. It returns true once
 * startActivity returns, and logs and returns false when it throws, for example when no app can
 * handle the link.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统 ACTION_VIEW 打开链接（有对应应用时由其打开）
 */
public class NeoLinkUtils {

    private static final NeoLinkUtils neoLinkUtils = new NeoLinkUtils();

    public static NeoLinkUtils getInstance() {
        return neoLinkUtils;
    }

    public boolean showAppmanager(Activity activity, String url) {
        NeoLog.i("showAppmanager url:" + url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            NeoLog.e("showAppmanager Exception:" + e.getLocalizedMessage());
            return false;
        }
    }
}
