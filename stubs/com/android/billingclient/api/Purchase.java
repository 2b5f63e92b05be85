/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): a purchase held by the local
 * billing service. Its fields are read from its original JSON; the signature is the Base64 SHA-256
 * digest of that JSON (there is no store key to sign with).
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean acknowledged = false;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    static Purchase make(String productId, String purchaseToken, String obfuscatedProfileId, String obfuscatedAccountId) {
        try {
            String original = new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", purchaseToken)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", PurchaseState.PURCHASED)
                    .put("obfuscatedProfileId", obfuscatedProfileId)
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(original.getBytes(StandardCharsets.UTF_8));
            return new Purchase(original, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
