package com.fenlevo.neosdk.openadsdk.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.openadsdk.BaseSdk;

import java.util.Map;

/**
 * Logs events to the Facebook app-event logger under the event name exactly as given. The providers
 * argument is ignored.
 */
public class FacebookImpl extends BaseSdk {
    private static FacebookImpl mInstance;
    private AppEventsLogger mLogger;

    public static FacebookImpl getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookImpl();
        }
        return mInstance;
    }

    @Override
    public void activateApplication(Application application) {
        try {
            mLogger = AppEventsLogger.newLogger(application);
            NeoLog.i(" Facebook init end!");
        } catch (Exception e) {
            NeoLog.e("FacebookImpl activateApplication Exception:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void activateActivity(Activity activity) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void adEvent(Activity activity, Map<String, String> providers, String neoEvent, Map<String, String> params) {
        NeoLog.i("FacebookImpl adEvent in!");
        try {
            // Covers events sent before activateApplication has run.
            if (mLogger == null) {
                mLogger = AppEventsLogger.newLogger(activity);
            }
            Bundle bundle = new Bundle();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            mLogger.logEvent(neoEvent, bundle);
            NeoLog.i("adEvent:" + neoEvent);
        } catch (Exception e) {
            NeoLog.e("FacebookImpl adEvent Exception:" + e.getLocalizedMessage());
        }
    }
}
