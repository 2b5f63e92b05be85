package com.fenlevo.neosdk.module.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.module.NeoManager;

/**
 * Shares text through the system ACTION_SEND intent, aimed at the chosen network's app when it is
 * installed, else through the system chooser. onSuccess means the share screen was started.
 */
public class NeoShareManager {
    private static NeoShareManager mInstance;
    private NeoShareCallBack shareCallBack;

    private NeoShareManager() {
    }

    public static NeoShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new NeoShareManager();
        }
        return mInstance;
    }

    public void setShareCallBack(NeoShareCallBack callBack) {
        shareCallBack = callBack;
    }

    public void shareForFaceBook(String contentText, String sharedUrl) {
        String text = TextUtils.isEmpty(sharedUrl) ? contentText : contentText + " " + sharedUrl;
        share(NeoManager.getInstance().getContext(), "com.facebook.katana", text);
    }

    public void shareForTwitter(Activity act, String contentText) {
        share(act, "com.twitter.android", contentText);
    }

    public void shareForIns(Activity act, String contentText) {
        share(act, "com.instagram.android", contentText);
    }

    /**
     * A share intent has no separate link mode; the Facebook app takes the link from the text.
     */
    public void shareForFBLink(String contentText, String sharedUrl) {
        shareForFaceBook(contentText, sharedUrl);
    }

    private void share(Activity act, String packageName, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            boolean installed = NeoUtils.checkAppInstalled(act, packageName);
            if (installed) {
                intent.setPackage(packageName);
            }
            if (intent.resolveActivity(act.getPackageManager()) == null) {
                NeoLog.e("share: no app can take the share intent " + packageName);
                if (shareCallBack != null) {
                    shareCallBack.onError(-1, "No app can share this content");
                }
                return;
            }
            act.startActivity(installed ? intent : Intent.createChooser(intent, null));
            if (shareCallBack != null) {
                shareCallBack.onSuccess();
            }
        } catch (Exception e) {
            NeoLog.e("share Exception:" + e.getLocalizedMessage());
            if (shareCallBack != null) {
                shareCallBack.onError(-1, "" + e.getLocalizedMessage());
            }
        }
    }
}
