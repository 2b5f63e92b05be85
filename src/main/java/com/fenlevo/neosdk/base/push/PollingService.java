/*
 * A started service that re-arms a one-minute check on the main thread. Each check shows a
 * notification for every stored push whose startTime, in seconds, has passed, then removes that
 * record. onCreate prepares SPHelper and the channel before the first check. Each onStartCommand
 * restarts the cycle at once, and START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.fenlevo.neosdk.base.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * 每分钟检查 SPHelper 中保存的本地推送，到时的弹出通知并删除记录
 */
public class PollingService extends Service {

    private static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkPush();
            // Re-posting after each check keeps the 60-second cycle going until onDestroy removes
            // it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SPHelper.init(this);
        NotificationUtil.getInstance().createChannel(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from stacking several polling loops.
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkPush() {
        // Seconds, to compare with startTime. A record due at 1000 is shown at the first check
        // with now at or past 1000, so up to a minute late.
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, ?> entry : SPHelper.getAll().entrySet()) {
            // Only keys with the push_ prefix are read; other values in the same file are left
            // alone.
            if (!entry.getKey().startsWith(NotificationUtil.PUSH_KEY)) {
                continue;
            }
            try {
                JSONObject push = new JSONObject(String.valueOf(entry.getValue()));
                if (push.getLong("startTime") <= now) {
                    showNotification(push);
                    SPHelper.remove(entry.getKey());
                }
            } catch (Exception e) {
                // A record that fails to parse stays stored, so it is retried and logged again
                // each minute.
                NeoLog.e("PollingService checkPush Exception:" + e.getLocalizedMessage());
            }
        }
    }

    private void showNotification(JSONObject push) {
        // The push type serves as both the notification id and the PendingIntent request code, so
        // a later push of the same type replaces the one shown.
        int id = push.optInt("type");
        // Falls back to a system icon when the app sets none.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationUtil.CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(push.optString("title"))
                .setContentText(push.optString("description"))
                .setAutoCancel(true);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.putExtra("extras", push.optString("extras"));
            // FLAG_IMMUTABLE is added only from API 23, where it exists. FLAG_UPDATE_CURRENT makes
            // a reused PendingIntent carry the newest extras.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(this, id, intent, flags));
        }
        Notification notification = builder.build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
