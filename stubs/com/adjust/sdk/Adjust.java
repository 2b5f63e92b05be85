/*
 * Stand-in for the Adjust SDK (com.adjust.sdk): sends nothing. After onCreate, each tracked event
 * is logged (tag "Adjust") and reported to the event-success listener on the main looper; before
 * it, events are dropped. The adid is made locally at onCreate.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static String adid;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "started, app token " + adjustConfig.appToken + ", environment " + adjustConfig.environment);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
        Log.i(TAG, "push token " + token);
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "not started, event dropped: " + event.eventToken);
            return;
        }
        Log.i(TAG, "event " + event.eventToken + " callbackId=" + event.callbackId + " params=" + event.callbackParameters);
        OnEventTrackingSucceededListener listener = config.onEventTrackingSucceededListener;
        if (listener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.eventToken = event.eventToken;
            success.callbackId = event.callbackId;
            new Handler(Looper.getMainLooper()).post(() -> listener.onFinishedEventTrackingSucceeded(success));
        }
    }

    public static synchronized String getAdid() {
        return adid;
    }
}
