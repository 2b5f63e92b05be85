/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): signs in a local account
 * with no Google service. The account id is derived from the app package and the device's
 * ANDROID_ID. The sign-in intent opens no screen: it carries the account (email and a new ID token
 * only when the options ask for them), and the host hands it back as the result data.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInClient {
    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String seed = "google:" + context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
        String id = Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_ID, id);
        if (options.requestEmail) {
            intent.putExtra(EXTRA_EMAIL, "user" + id + "@localhost");
        }
        if (options.serverClientId != null) {
            intent.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
