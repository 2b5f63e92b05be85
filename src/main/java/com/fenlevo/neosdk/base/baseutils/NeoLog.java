/*
 * Writes Android log messages at five levels, each tagged with NeoSDK plus the calling class,
 * method and line. Nothing is written while the static isOpenlog flag, set by setDebugLog, is
 * false.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.text.TextUtils;
import android.util.Log;

import com.fenlevo.neosdk.base.push.SPHelper;
import com.fenlevo.neosdk.module.init.InitManager;

public class NeoLog {

	private static String TAG = "NeoSDK";
	private static boolean isOpenlog = true;

	public static void setDebugLog(boolean openLog) {
		NeoLog.i("set neodebug log  openLog:" + openLog);
		// When getIsMTest returns "1", logging is forced on and both the argument and the stored
		// setting are ignored.
		if (InitManager.getInstance().getIsMTest().equals("1")) {
			isOpenlog = true;
			return;
		}
		isOpenlog = openLog;
		try {
			NeoLog.i(" to set neodebug log !!!");
			String isOpen = SPHelper.getString("com.neodebug.log", "com.neodebug.log", "null");
			NeoLog.i(" to set neodebug isOpen:"+isOpen);
			// A stored "true" turns logging on and any other stored value turns it off. A missing
			// key yields the "null" default, which keeps openLog.
			if (!TextUtils.isEmpty(isOpen) && !isOpen.equals("null")) {
				if (isOpen.equals("true")) {
					isOpenlog = true;
				}else {
					isOpenlog = false;
				}
				NeoLog.i("set neodebug log isOpenlog:" + isOpenlog);
			}else {
				NeoLog.i("set neodebug log null ,not set!");
			}
		} catch (Exception e) {
			NeoLog.e("set neodebug log Exception:" + e.getLocalizedMessage());
		}
	}
	public static void v(String msg) {
		if (isOpenlog) {
			msg = msg == null ? "msg is empty" : msg;
			Log.v(genTag(), msg);
		}
	}

	public static void d(String msg) {
		if (isOpenlog) {
			msg = msg == null ? "msg is empty" : msg;
			Log.d(genTag(), msg);
		}
	}

	public static void i(String msg) {
		if (isOpenlog) {
			msg = msg == null ? "msg is empty" : msg;
			Log.i(genTag(), msg);
		}
	}

	public static void w(String msg) {
		if (isOpenlog) {
			msg = msg == null ? "msg is empty" : msg;
			Log.w(genTag(), msg);
		}

	}

	public static void e(String msg) {
		if (isOpenlog) {
			msg = msg == null ? "msg is empty" : msg;
			Log.e(genTag(), msg);
		}
	}

	private static String genTag() {
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		StringBuffer res = new StringBuffer(TAG);
		control(res, ste);
		return res.toString();
	}

	private static void control(StringBuffer res, StackTraceElement ele) {

		if (ele == null) {
			res.append("no ele");
			return;
		}
		res.append(": " + ele.getClassName());
		res.append("." + ele.getMethodName());
		res.append("(L:" + ele.getLineNumber() + ")");
	}
}
