/* Stand-in for the Facebook SDK (com.facebook): holds the auto-init switch; there is nothing to start. */
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled = false;

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
    }
}
