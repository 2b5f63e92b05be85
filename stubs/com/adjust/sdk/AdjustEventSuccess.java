/* Stand-in for the Adjust SDK (com.adjust.sdk): a tracked event, reported to the event-success listener. */
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String eventToken;
    public String callbackId;

    @Override
    public String toString() {
        return "Event Success eventToken:" + eventToken + " callbackId:" + callbackId;
    }
}
