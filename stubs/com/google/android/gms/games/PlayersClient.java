/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): the signed-in local player,
 * whose id is derived from the app package and the device's ANDROID_ID. Before sign-in the task
 * fails with SIGN_IN_REQUIRED, under GamesSignInClient.testOffline with NETWORK_ERROR.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        if (!GamesSignInClient.signedIn) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        if (GamesSignInClient.testOffline) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        }
        String seed = "games:" + context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
        return Tasks.forResult(new Player("g" + Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE)));
    }
}
