/*
 * Shows a short toast on the main thread, posting it to a main-looper Handler when called from
 * another thread.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐丝类
 */
public class ToastHelper {
	/**
	 * Holds the last toast shown. It is cancelled before a new one is made, so new messages
	 * replace old ones instead of queueing.
	 */
	private static Toast toast;

	// 吐丝
	public static void toast(final Activity _context, final String _toast) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			doShowToast(_context, _toast);
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {

					doShowToast(_context, _toast);
				}
			});
		}

	}

	private static void doShowToast(Activity context, String toastStr) {
		try {
			if (toast == null) {
				toast = Toast.makeText(context, toastStr, Toast.LENGTH_SHORT);
			} else {
				toast.cancel();
				toast = Toast.makeText(context, toastStr, Toast.LENGTH_SHORT);
			}
			toast.show();
			return;
		}catch (Exception e){
			NeoLog.e("doShowToast Exception:"+e.getLocalizedMessage());
		}
	}
}
