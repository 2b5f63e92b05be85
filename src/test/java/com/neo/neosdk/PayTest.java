package com.neo.neosdk;

import static com.neo.neosdk.Player.click;
import static com.neo.neosdk.Player.dialog;
import static com.neo.neosdk.Player.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.module.login.SupportActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Pay for a product, product list, goods list and goods notify. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private View choice; // NeoPayView's dialog

    @Test
    public void payWithGooglePlay() throws Exception {
        GameHost host = new GameHost().init();
        Player.signUp(host);
        String account = new JSONObject(host.event("onLoginSuccess").substring(15)).getString("account");
        Player.play(host);

        NeoSDK.getInstance().getProductList(); // the server's ids, priced by the billing service
        JSONArray products = products(host);
        assertEquals(4, products.length());
        assertEquals("com.neo.gem300", products.getJSONObject(1).getString("productId"));
        assertEquals("USD", products.getJSONObject(1).getString("price_currency_code"));

        pay(host, "com.neo.gem60"); // the billing stand-in answers unpaid: the order is cancelled
        assertTrue(host.await("onPayFail").startsWith("onPayFail 1903001 "));
        host.until(() -> account.equals(host.backend.forms.getOrDefault("/v3/order/cancel-order", Map.of()).get("account")));
        Map<String, String> common = host.backend.forms.get("/v3/sdk/common"); // pay runs the common call first
        assertEquals("1.0.0", common.get("gameVersion"));
        assertEquals(account, common.get("account"));

        BillingClient.testPaid = true;
        try {
            pay(host, "com.neo.gem300");
            host.await("onPaySuccess"); // after google-notify and consume
        } finally {
            BillingClient.testPaid = false;
        }

        pay(host, "com.neo.unknown"); // a product the server does not list
        host.until(() -> host.count("onPayFail") == 2);
        assertEquals("onPayFail 1903007 checkProductId is null!", host.event("onPayFail"));
        paymentWindow();

        // goods list and goods notify (this app's opId 2106): a pre-registration reward that the store holds
        List<String> goods = new ArrayList<>();
        GoodsListCallBack listed = new GoodsListCallBack() {
            public void onSuccess(List<String> goodsList, String preRegistration) { goods.add("" + goodsList); }
            public void onError(int code, String msg) { goods.add(msg); }
        };
        NeoSDK.getInstance().getGoodsList(listed);
        host.until(() -> goods.size() == 1);
        BillingClient.testGrant("com.neo.gem60");
        host.controller.pause().resume(); // back in the game, the SDK asks the store again
        host.idle(500);
        NeoSDK.getInstance().getGoodsList(listed);
        host.until(() -> goods.size() == 2);
        assertEquals(List.of("[]", "[com.neo.gem60]"), goods);

        NeoSDK.getInstance().goodsNotify(Map.of("productId", "com.neo.gem60", "quantity", "1", "customData", "x"));
        host.until(() -> host.count("onPaySuccess") == 2);
        assertTrue(host.backend.forms.get("/v3/order/google-notify").get("orderId").startsWith("NEO"));
        host.idle(1100);
        NeoSDK.getInstance().goodsNotify(Map.of("productId", "com.neo.gem300", "quantity", "1", "customData", "x"));
        host.until(() -> host.count("onPayFail") == 3);
        assertTrue(host.event("onPayFail").startsWith("onPayFail 1903010 "));
    }

    @Test
    public void payThroughPaymentWall() throws Exception {
        GameHost host = new GameHost();
        host.backend.initOverrides.put("paymentwall", "1");
        host.backend.initOverrides.put("paymentwall_buff", "30");
        try {
            host.init();
            Player.signUp(host);
            Player.play(host);

            NeoSDK.getInstance().getProductList(); // the payment wall's own list, priced by the server
            JSONArray products = products(host);
            assertEquals(4, products.length());
            assertEquals("$14.99", products.getJSONObject(2).getString("price"));

            String first = throughWall(host, "com.neo.gem980");
            assertNotNull(find(choice, "Get 30% extra", TextView.class));
            paymentWindow(); // the SDK holds other payments back while one is in progress
            close(choice);
            String second = throughWall(host, "com.neo.monthcard");
            for (String url : List.of(first, second)) {
                assertTrue(url, url.startsWith("http://127.0.0.1:18090/payment/gateway/index?") && url.contains("orderId=NEO"));
            }
            assertNotEquals(first.replaceAll(".*orderId=(\\w+).*", "$1"), second.replaceAll(".*orderId=(\\w+).*", "$1"));

            paymentWindow();
            // back from the page the choice is still open: the other channel, Google Play, unpaid
            ((View) find(choice, "Google Pay", TextView.class).getParent()).performClick();
            host.idle(1100);
            click(choice, "OK", Button.class);
            assertTrue(host.await("onPayFail").startsWith("onPayFail 1903001 ")); // the cancelled purchase
            close(choice);
        } finally {
            host.backend.initOverrides.clear();
        }
    }

    /** pay() → the choice of channel → Payment wall → OK → the page in SupportActivity; its URL. */
    private String throughWall(GameHost host, String productId) {
        pay(host, productId);
        host.until(() -> find(dialog(), "Payment wall", TextView.class) != null);
        choice = dialog();
        ((View) find(choice, "Payment wall", TextView.class).getParent()).performClick();
        host.idle(1100);
        click(choice, "OK", Button.class);
        host.until(() -> Shadows.shadowOf(host.activity).peekNextStartedActivity() != null);
        ViewGroup content = host.startNext(host.activity, SupportActivity.class).findViewById(android.R.id.content);
        return Shadows.shadowOf((WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getLastLoadedUrl();
    }

    private static void close(View choice) {
        ((ViewGroup) find(choice, "Choose a payment method", TextView.class).getParent()).getChildAt(0).performClick();
    }

    /** Lets the 10 s pass in which the SDK treats a payment as in progress. */
    private static void paymentWindow() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static JSONArray products(GameHost host) throws Exception {
        return new JSONArray(host.await("onProductSuccess").substring("onProductSuccess ".length()));
    }

    private static void pay(GameHost host, String productId) {
        host.idle(1100); // the SDK ignores a second call within a second
        NeoSDK.getInstance().pay(Map.of("productId", productId, "quantity", "1", "customData", "c-" + productId));
    }
}
