/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): a signed-in local account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The local account holds no expiring credential. */
    public boolean isExpired() {
        return false;
    }
}
