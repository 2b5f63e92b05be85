package com.fenlevo.neosdk.openadsdk;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * Calls every ad / analytics provider takes, and the OpenAdSdk facade that forwards them.
 */
public interface AdSdkInterface {
    void activateApplication(Application application);

    void activateActivity(Activity activity);

    void onStart();

    void onStop();

    void adEvent(Activity activity, Map<String, String> providers, String neoEvent, Map<String, String> params);
}
