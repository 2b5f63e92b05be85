/* Stand-in for the Adjust SDK (com.adjust.sdk): hears of each tracked event. */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
