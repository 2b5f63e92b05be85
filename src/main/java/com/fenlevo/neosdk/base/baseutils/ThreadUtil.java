/*
 * Runs work off or on the main thread. Sub-thread tasks go to one shared cached pool that reuses
 * idle threads, while UI and delayed tasks are posted to a single Handler on the main looper.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：子线程执行、主线程执行、主线程延时执行
 */
public class ThreadUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runInSubThread(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runInUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void runPostDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
