/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): signs the local player in.
 * Nobody is signed in at start; signIn signs in at once and stays so for the process.
 * Test-only switch: testOffline makes signIn and the player request fail as with no network.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    static boolean signedIn = false;
    public static boolean testOffline = false;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        if (testOffline) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        }
        signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
