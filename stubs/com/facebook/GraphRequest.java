/*
 * Stand-in for the Facebook SDK (com.facebook): a Graph request answered locally, with no network,
 * on the main looper. It answers "id" and, when asked in "fields", "token_for_business" (derived
 * from the token's user id, so it stays the same for one account).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class GraphRequest {
    private final AccessToken accessToken;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("OAuthException", "An active access token must be used"));
        }
        try {
            JSONObject body = new JSONObject().put("id", accessToken.getUserId());
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields != null && Arrays.asList(fields.split(",")).contains("token_for_business")) {
                byte[] seed = ("business:" + accessToken.getUserId()).getBytes(StandardCharsets.UTF_8);
                body.put("token_for_business", UUID.nameUUIDFromBytes(seed).toString().replace("-", ""));
            }
            return new GraphResponse(body, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError("JSONException", e.getMessage()));
        }
    }
}
