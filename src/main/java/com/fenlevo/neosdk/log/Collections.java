package com.fenlevo.neosdk.log;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.OkHttpResult;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Collects the SDK's error records (init, login, server, pay, support failures). While the init
 * reply's client_log turns the core log or the log on, they are posted to NeoUrl.logPort() on a
 * worker thread. Records made before that wait in a small queue, the oldest dropped first.
 */
public class Collections {
    private static final int MAX_RECORDS = 50;
    private static Collections collections;
    private final LinkedList<Map<String, String>> records = new LinkedList<>();
    private volatile boolean openCoreLog = false;
    private volatile boolean openLog = false;

    public static synchronized Collections getInstance() {
        if (collections == null) {
            collections = new Collections();
        }
        return collections;
    }

    public void setOpenCoreLog(boolean openCoreLog) {
        this.openCoreLog = openCoreLog;
        post();
    }

    public void setOpenLog(boolean openLog) {
        this.openLog = openLog;
        post();
    }

    public void saveLog(Activity act, int type, String level, String postData, String errorMsg, String url) {
        Map<String, String> record = new HashMap<>();
        record.put("opId", NeoData.getInstance().getOpId());
        record.put("gameId", NeoData.getInstance().getGameId());
        record.put("type", String.valueOf(type));
        record.put("level", level);
        record.put("postData", postData);
        record.put("errorMsg", errorMsg);
        record.put("url", url);
        record.put("page", act != null ? act.getClass().getName() : "");
        record.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.removeFirst();
            }
            records.addLast(record);
        }
        post();
    }

    /**
     * On destroy: what is left is still sent when logging is on, and dropped otherwise.
     */
    void release() {
        if (isOpen()) {
            post();
        } else {
            synchronized (records) {
                records.clear();
            }
        }
    }

    private boolean isOpen() {
        return openCoreLog || openLog;
    }

    private void post() {
        if (!isOpen()) {
            return;
        }
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Map<String, String> record;
                    synchronized (records) {
                        record = records.pollFirst();
                    }
                    if (record == null) {
                        return;
                    }
                    try {
                        OkHttpResult.doPost(NeoUrl.logPort(), record);
                    } catch (Exception e) {
                        NeoLog.e("saveLog post Exception:" + e.getLocalizedMessage());
                    }
                }
            }
        });
    }
}
