/*
 * Sends events to Firebase Analytics, putting each params entry into the event's Bundle as a
 * string. The FirebaseAnalytics handle is taken in activateActivity or, if that has not run, on
 * the first adEvent. The application, start and stop hooks do nothing.
 */
package com.fenlevo.neosdk.openadsdk.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.openadsdk.BaseSdk;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Logs events to Firebase Analytics under the event name exactly as given. The providers argument is
 * ignored.
 */
public class FirebaseImpl extends BaseSdk {
    private static FirebaseImpl mInstance;
    /**
     * Set by whichever of activateActivity or adEvent runs first, then reused for every later
     * event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseImpl getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseImpl();
        }
        return mInstance;

    }

    @Override
    public void activateApplication(Application application){

    }

    @Override
    public void activateActivity(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        NeoLog.i(" Firebase init end!");

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void adEvent(Activity activity,Map<String,String> providers, String neoEvent, Map<String, String> params) {
        NeoLog.i("FirebaseImpl adEvent in!");
        // Covers events sent before activateActivity, such as when the Firebase flag is on but the
        // activity hook was never reached.
        if(mFirebaseAnalytics==null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        try {
            Bundle bundle = new Bundle();
            // A null params map still logs the event, with an empty Bundle. Example: params
            // {"level":"3"} logs neoEvent with level as the string "3", not as a number.
            if(params!=null){
                Set<Map.Entry<String, String>> entries = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    bundle.putString(key,value);
                }
            }
            mFirebaseAnalytics.logEvent(neoEvent,bundle);
            NeoLog.i("adEvent:"+neoEvent);

        }catch (Exception e){
            NeoLog.e("FirebaseImpl adEvent Exception:" + e.getLocalizedMessage());
        }
    }
}
