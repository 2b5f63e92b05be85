/* Stand-in for the Adjust SDK (com.adjust.sdk): decides whether a deferred deep link is opened (the local Adjust receives none). */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
