/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): reads the sign-in result
 * from the intent that comes back from the sign-in request. The local sign-in intent already holds
 * the account (see GoogleSignInClient); an intent without one is a cancelled sign-in. A success
 * becomes the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(GoogleSignInClient.EXTRA_ID)) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID),
                data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL), data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN));
        GoogleSignIn.lastAccount = account;
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
