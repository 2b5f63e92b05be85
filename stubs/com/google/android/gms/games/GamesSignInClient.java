/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): signs the local player in.
 * Nobody is signed in at start; signIn signs in at once and stays so for the process.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    static boolean signedIn = false;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
