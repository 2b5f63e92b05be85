/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): makes clients and keeps the last signed-in account for the process. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
