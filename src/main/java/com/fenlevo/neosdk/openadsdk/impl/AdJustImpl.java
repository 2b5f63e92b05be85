/*
 * Wraps the Adjust attribution library. activateApplication decides whether Adjust may read the
 * OAID, builds the Adjust configuration from string resources, starts Adjust and registers
 * lifecycle callbacks. activateActivity gets the Firebase Cloud Messaging token and passes it to
 * Adjust. adEvent looks up an Adjust event token, then tracks the event once the Firebase
 * Analytics app instance id is known. The instance is a lazily created singleton, and most
 * failures are logged and swallowed rather than thrown.
 */
package com.fenlevo.neosdk.openadsdk.impl;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.push.NotificationUtil;
import com.fenlevo.neosdk.openadsdk.BaseSdk;
import com.fenlevo.neosdk.openadsdk.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdJustImpl extends BaseSdk {
    private static AdJustImpl mInstance;
    /**
     * Holds the Adjust app token from the adjusttoken resource, or "" when that resource is
     * absent.
     */
    public String token;
    public static AdJustImpl getInstance() {
        if (mInstance == null) {
            mInstance = new AdJustImpl();
        }
        return mInstance;

    }

    /**
     * Runs in three phases in this order: the OAID decision, then configuring and starting Adjust,
     * then registering the resume and pause callbacks.
     */
    @Override
    public void activateApplication(Application application) {
        try {
            //check huawei sdk
            boolean needCheckHMS = NeoUtils.checkPlatform(application);
            // The OAID is read only when checkPlatform is true and the asset's JSON has opId "2".
            // An empty asset or any other opId calls doNotReadOaid. A missing opId or unparsable
            // JSON throws, and the catch below also calls doNotReadOaid.
            if (needCheckHMS) {
                NeoLog.i("#####checkPlatform activateApplication true");
                String str = NeoUtils.getAssetString(application, "NeoPlatform/NeoPlatform");//获取op文件内容

                NeoLog.i("#####checkPlatform  activateApplication:" + str);
                if (TextUtils.isEmpty(str)){
                    NeoLog.i("#####checkPlatform activateApplication str is null false");
                    AdjustOaid.doNotReadOaid();
                }else{
                    JSONObject json = new JSONObject(str);
                    String opId = json.getString("opId");
                    if (opId.equals("2")) {
                        NeoLog.i("#####checkPlatform activateApplication is huawei,readOaid!");
                        AdjustOaid.readOaid(application);
                    }else{
                        NeoLog.i("#####checkPlatform activateApplication is not huawei");
                        AdjustOaid.doNotReadOaid();
                    }
                }
            }else{
                NeoLog.i("#####checkPlatform activateApplication not have  false");
                AdjustOaid.doNotReadOaid();
            }
        }catch (Exception e){
            AdjustOaid.doNotReadOaid();
            NeoLog.i("adjust checkPlatform oaid Exception: "+e.getLocalizedMessage());
        }

        try {
            // The environment is always production.
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            NeoLog.i("adjust activateApplication ");
            token = Utils.getString(application,"adjusttoken","string");
            AdjustConfig config = new AdjustConfig(application, token, environment);

            try {
                // A missing adtrackertoken resource gives "", which is still passed to
                // setDefaultTracker. The inner catch keeps a failure here from stopping the rest
                // of the setup.
                String trackerToken = Utils.getString(application,"adtrackertoken","string");
                config.setDefaultTracker(trackerToken);
                NeoLog.i("adjust trackertoken tracker: "+trackerToken);
            }catch (Exception e){
                NeoLog.i("adjust trackertoken Exception: "+e.getLocalizedMessage());
            }

            config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri deeplink) {
                      NeoLog.i("Deep link URL: " + deeplink);
                    // Returning true tells Adjust to go on and launch the received deep link after
                    // it is logged.
                    return true;
                }
            });

            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess success){
                    NeoLog.i("adjust onFinishedEventTrackingSucceeded callbackId: " + success.callbackId);
                    NeoLog.i("adjust onFinishedEventTrackingSucceeded: "+success.toString());
                }
            });

            // All five values go through Long.valueOf. If any resource is missing ("") or not a
            // number, a NumberFormatException reaches the outer catch and Adjust.onCreate below is
            // skipped, so Adjust is never started.
            config.setAppSecret(Long.valueOf(Utils.getString(application,"adjustsecretId","string"))
                    ,Long.valueOf(Utils.getString(application,"adjustinfo1","string")),
                    Long.valueOf(Utils.getString(application,"adjustinfo2","string"))
                    ,Long.valueOf(Utils.getString(application,"adjustinfo3","string")),Long.valueOf(Utils.getString(application,"adjustinfo4","string")));

            // Allows Adjust to send its queued data while the app is in the background.
            config.setSendInBackground(true);
            Adjust.onCreate(config);
            NeoLog.i("Adjust init end! ");
        }catch(Throwable e){
            NeoLog.e("adjust  Exception: " + e.getLocalizedMessage());
        }

        // forward activity resume/pause to Adjust
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    /**
     * Needs a Firebase configuration: when initializeApp returns null, no token is requested. The
     * token arrives asynchronously. On success it is given to Adjust and stored in
     * NotificationUtil, where adEvent later reads it to send it again.
     */
    @Override
    public void activateActivity(Activity activity) {
        NeoLog.i("Adjust FirebaseApp initializeApp!");
        try {
            FirebaseApp app = FirebaseApp.initializeApp(activity);
            if (app == null) {
                return;
            }
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        String tokenValue = task.getResult();
                        if (!TextUtils.isEmpty(tokenValue)) {
                            NeoLog.i("Adjust pushToken: " + tokenValue);
                            // Passes the application context rather than the activity to Adjust.
                            Adjust.setPushToken(tokenValue, activity.getApplicationContext());
                            NotificationUtil.getInstance().setFireBaseTokenId(tokenValue);
                        }
                    } else {
                        NeoLog.e("Fetching FCM registration token failed" + task.getException());

                    }
                }
            });
        }catch (Exception e){
            NeoLog.e("Adjust FirebaseApp Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * Maps the host's onStart and onStop to Adjust.onResume and Adjust.onPause. The registered
     * lifecycle callbacks also make these calls on each activity resume and pause.
     */
    @Override
    public void onStart() {
        try {
            NeoLog.i("Adjust  onStart!");
            Adjust.onResume();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            NeoLog.i("Adjust  onStop!");
            Adjust.onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void adEvent(Activity activity,Map<String,String> providers, final String neoEvent, final Map<String, String> params) {
        NeoLog.i("AdJustImpl adEvent in !eventName:" + neoEvent);
        try {

            // The event token is the params value keyed by the event name itself. Example:
            // neoEvent "level_up" with params
            // {"level_up":"tok1","data":"{\"neo_reserved_trigger\":\"t9\"}"} gives an AdjustEvent
            // with token "tok1", callback parameters level_up and data, the added
            // firebase_app_instance_id, and callback id "t9". Without that key nothing is tracked,
            // but the push token step below still runs.
            String eventID = params.get(neoEvent);

            if (!TextUtils.isEmpty(eventID)) {

                final AdjustEvent event = new AdjustEvent(eventID);
                if (params != null) {
                    Set<Map.Entry<String, String>> entries = params.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = entries.iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        String key = next.getKey();
                        String value = next.getValue();
                        event.addCallbackParameter(key, value);
                    }
                }

                // The instance id lookup starts on a worker thread and ends in a success listener,
                // which adds the last parameter and then calls trackEvent. Only success is
                // handled, so if the id cannot be fetched the event is not tracked.
                ThreadUtil.runInSubThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseAnalytics.getInstance(activity).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    event.addCallbackParameter("firebase_app_instance_id", s);
                                    try {
                                        // A missing or non-JSON data entry, or one without
                                        // neo_reserved_trigger, is caught here; the event is still
                                        // tracked, just without a callback id.
                                        JSONObject eventData = new JSONObject(params.get("data"));
                                        event.setCallbackId(eventData.getString("neo_reserved_trigger"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    NeoLog.i("firebase_app_instance_id:" + s);
                                    Adjust.trackEvent(event);
                                    NeoLog.e(" Adjust. adEvent end:" + neoEvent);
                                }
                            });
                        }catch (Throwable e){
                            NeoLog.e("AdJustImpl FirebaseAnalytics Exception:" + e.getLocalizedMessage());
                        }
                    }
                });

            }

            NeoLog.i("adEvent end:" +neoEvent);

            // Runs on every call, even with no event token, and sends Adjust the push token that
            // activateActivity stored.
            FirebaseApp app = FirebaseApp.initializeApp(activity);
            if (app != null){
                String pushToken = NotificationUtil.getInstance().getFireBaseTokenId();
                if (!TextUtils.isEmpty(pushToken)) {
                    Adjust.setPushToken(pushToken, activity);
                }
            }
        }catch (Throwable e){
            NeoLog.e("AdJustImpl adEvent Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * Asks Adjust directly; nothing here checks that activateApplication has started Adjust.
     */
    public String getAdid(){
         return Adjust.getAdid();
    }

    /**
     * Registered once for the whole application in activateApplication. Only resume and pause are
     * forwarded, so Adjust sees every activity's resume and pause without that activity calling
     * onStart or onStop.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
