/*
 * Shows at most one plain progress-bar dialog at a time. Both public methods post their work to
 * the main thread through ThreadUtil, so the single dialog field is only read and written there.
 * Opening first dismisses any existing dialog, and closing just dismisses it.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

/**
 * 加载中对话框，同一时间只有一个；可在任意线程打开/关闭
 */
public class ProgressUtil {

    private static final ProgressUtil progressUtil = new ProgressUtil();
    private Dialog dialog;

    private ProgressUtil() {
    }

    public static ProgressUtil getInstance() {
        return progressUtil;
    }

    public void openProgressDialog(final Activity act) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing before the Activity check means a call with a null or finishing
                // Activity still closes the previous dialog.
                dismiss();
                if (act == null || act.isFinishing()) {
                    return;
                }
                try {
                    dialog = new Dialog(act);
                    dialog.setContentView(new ProgressBar(act));
                    dialog.show();
                } catch (Exception e) {
                    NeoLog.e("openProgressDialog Exception:" + e.getLocalizedMessage());
                    // Cleared so that a failed show leaves no half-built dialog for the next
                    // dismiss to touch.
                    dialog = null;
                }
            }
        });
    }

    public void closeProgressDialog() {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                NeoLog.e("closeProgressDialog Exception:" + e.getLocalizedMessage());
            }
            dialog = null;
        }
    }
}
