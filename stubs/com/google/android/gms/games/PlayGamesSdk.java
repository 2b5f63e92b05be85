/* Stand-in for Play Games Services v2 (com.google.android.gms.games): SDK start-up; the local games service needs no setup. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
