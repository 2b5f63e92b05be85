/* Stand-in for the Adjust OAID plug-in (com.adjust.sdk.oaid): records whether OAID may be read; the local Adjust reads no device id. */
package com.adjust.sdk.oaid;

import android.content.Context;
import android.util.Log;

public final class AdjustOaid {
    private static boolean readOaid = false;

    public static void readOaid(Context context) {
        readOaid = true;
        Log.i("Adjust", "OAID reading on");
    }

    public static void doNotReadOaid() {
        readOaid = false;
        Log.i("Adjust", "OAID reading off");
    }
}
