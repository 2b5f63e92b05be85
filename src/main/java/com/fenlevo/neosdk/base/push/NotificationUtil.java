/*
 * Keeps the Firebase token in memory, creates the app's notification channel, and stores local
 * pushes as JSON strings in SPHelper under push_<type>. PollingService finds those records by the
 * same prefix and posts them to the same channel id, so CHANNEL_ID and PUSH_KEY must match on both
 * sides.
 */
package com.fenlevo.neosdk.base.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import org.json.JSONObject;

/**
 * FCM token 保存；通知渠道；本地推送记录（存于 SPHelper，由 PollingService 到时弹出）
 */
public class NotificationUtil {

    static final String CHANNEL_ID = "neo_push";
    static final String PUSH_KEY = "push_";

    private static final NotificationUtil notificationUtil = new NotificationUtil();
    /**
     * Starts empty and lives only in memory, so it is empty again in each new process until set.
     */
    private String fireBaseTokenId = "";

    public static NotificationUtil getInstance() {
        return notificationUtil;
    }

    public void setFireBaseTokenId(String fireBaseTokenId) {
        this.fireBaseTokenId = fireBaseTokenId;
    }

    public String getFireBaseTokenId() {
        return fireBaseTokenId;
    }

    public void createNotificationChannel(Activity act) {
        createChannel(act);
    }

    void createChannel(Context context) {
        // Channels exist only from API 26; on older versions nothing is done. The channel is named
        // after the app label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this again with the same id does not create a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * 保存一条本地推送，startTime（秒）到达后由 PollingService 显示；同一 type 的记录会被覆盖
     */
    public void savePushData(Activity act, int type, String title, String description, long startTime,
                             int endTime, int pushType, String extras) {
        try {
            JSONObject push = new JSONObject();
            push.put("type", type);
            push.put("title", title);
            push.put("description", description);
            push.put("startTime", startTime);
            push.put("endTime", endTime);
            push.put("pushType", pushType);
            push.put("extras", extras);
            // Keyed by type, so a new push of the same type replaces the pending one.
            // SPHelper.init must have run first; otherwise save throws a NullPointerException,
            // which is caught and logged here.
            SPHelper.save(PUSH_KEY + type, push.toString());
        } catch (Exception e) {
            NeoLog.e("savePushData Exception:" + e.getLocalizedMessage());
        }
    }
}
