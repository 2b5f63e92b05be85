/* Stand-in for the Adjust SDK (com.adjust.sdk): start-up settings; the local Adjust keeps the app token and the event-success listener. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnEventTrackingSucceededListener onEventTrackingSucceededListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * This stub ignores this tracker, the deep-link listener, app secret and background flag;
     * Adjust keeps each.
     */
    public void setDefaultTracker(String defaultTracker) {
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener onDeeplinkResponseListener) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener onEventTrackingSucceededListener) {
        this.onEventTrackingSucceededListener = onEventTrackingSucceededListener;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }
}
