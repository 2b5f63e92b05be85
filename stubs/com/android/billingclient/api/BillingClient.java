/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): a local billing service with no
 * Play Store behind it. It connects, answers product queries with one ProductDetails per requested
 * id, and answers unpaid: a purchase flow ends as cancelled and no purchase is held. Only a test
 * may switch it to paid (testPaid) or grant a purchase (testGrant). Every answer is posted on the
 * main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /** Only tests set this. When true, a purchase flow ends with a PURCHASED purchase. */
    public static boolean testPaid = false;

    /** Purchases held by the local store, shared by every client of the process. */
    private static final List<Purchase> owned = new ArrayList<>();

    /**
     * Only tests call this. The store holds a purchase of the product that no purchase flow of the
     * app made, so it has no developer payload (as Google Play grants a pre-registration reward).
     */
    public static void testGrant(String productId) {
        synchronized (owned) {
            owned.add(Purchase.make(productId, UUID.randomUUID().toString(), null, null));
        }
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean connected = false;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void endConnection() {
        connected = false;
    }

    private BillingResult state() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult result = state();
        List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.products) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    /** Opens no screen. Unpaid, the flow ends as cancelled; paid (tests only), it holds a new purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = state();
        if (result.getResponseCode() != BillingResponseCode.OK) {
            return result;
        }
        if (!testPaid) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "purchase not paid"), null));
            return result;
        }
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            bought.add(Purchase.make(item.productDetails.getProductId(), UUID.randomUUID().toString(),
                    params.obfuscatedProfileId, params.obfuscatedAccountId));
        }
        synchronized (owned) {
            owned.addAll(bought);
        }
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought));
        return result;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = state();
        List<Purchase> list = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(result, list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = state();
        if (result.getResponseCode() == BillingResponseCode.OK && find(params.purchaseToken, true) == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        }
        BillingResult answer = result;
        post(() -> responseListener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = state();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            Purchase purchase = find(params.purchaseToken, false);
            if (purchase == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
            } else {
                purchase.acknowledged = true;
            }
        }
        BillingResult answer = result;
        post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    private static Purchase find(String purchaseToken, boolean remove) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (remove) {
                        owned.remove(purchase);
                    }
                    return purchase;
                }
            }
        }
        return null;
    }
}
