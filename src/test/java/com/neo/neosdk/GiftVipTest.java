/*
 * Runs two Robolectric tests that drive a guest player through the jobs tied to a role, against
 * the local backend that GameHost starts: gift-code redemption, and then the VIP level, contact
 * link and questionnaire. Each test builds a GameHost, logs in a guest through JobSteps, enters a
 * server with a role through JobSteps.play, and in finally resets the static test switches and
 * logs out so the next test starts clean. Results are read from GameHost events, toasts, Adjust
 * log lines or the out list that the VIP callback fills. Repeated calls of one job are spaced 1100
 * ms apart, since the SDK drops a call of the job it checked last within a second.
 */
package com.neo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.module.login.SupportActivity;
import com.neo.backend.GameApi;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Gift code, VIP level and contact, and the questionnaire: a role's jobs after login. */
@RunWith(RobolectricTestRunner.class)
public class GiftVipTest {
    /**
     * Holds the VIP callback's results in arrival order, for next() to take from the front; errors
     * carry a "vipError" prefix, so parsing one as JSON fails the test.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    private final NeoSDK sdk = NeoSDK.getInstance();
    private final VIPLevelCallBack vip = new VIPLevelCallBack() {
        public void onSuccess(String s) { out.add(s); }
        public void onError(int code, String msg) { out.add("vipError " + code + " " + msg); }
    };

    @Test
    public void aGiftCodeIsRedeemedOnce() throws Exception {
        GameHost host = JobSteps.guest(new GameHost());
        try {
            // without a role on a server the SDK refuses the code
            sdk.checkGiftCode("WELCOME");
            // Waiting 300 ms lets the main looper post the toast before it is read.
            host.idle(300);
            assertEquals("Code:1902009\nGame data is not set", String.valueOf(ShadowToast.getTextOfLatestToast()));
            // Server "1" and role "g1" supply the game data that the refused call lacked; the next
            // wait keeps the retry out of the one-second drop.
            JobSteps.play(host, "1", "g1");
            host.idle(1100);
            // The lower-case form of the code is expected to redeem.
            sdk.checkGiftCode("welcome");
            host.await("onGiftSuccess");
            host.events.clear();
            // used: no callback, only the gift-code event (result 2) to Adjust
            host.idle(1100);
            sdk.checkGiftCode("WELCOME");
            // giftEvents collects every gift-code Adjust line since the test began, so the second
            // one belongs to this reuse.
            host.until(() -> giftEvents().size() == 2);
            assertTrue(giftEvents().get(1), giftEvents().get(1).contains("\"result\":2,"));
            host.idle(1100);
            sdk.checkGiftCode("NOPE");
            // An unknown code ends only in a toast carrying the backend's code and message.
            host.until(() -> "code:1 , msg:Unknown gift code".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(host.event("onGiftSuccess"));

            // a busy server (code 101): each code gets its own retries, whatever the ones before used
            for (String code : new String[]{"NEO2024", "VIP888"}) {
                // NEO2024 is given four busy replies and VIP888 one, and both must still end in
                // onGiftSuccess.
                GameApi.giftBusy = code.equals("NEO2024") ? 4 : 1;
                host.idle(1100);
                sdk.checkGiftCode(code);
                host.await("onGiftSuccess");
                host.events.clear();
            }
        } finally {
            // The switch is static, so it is reset here or later tests would see a busy server.
            GameApi.giftBusy = 0;
            JobSteps.logout(host);
        }
    }

    @Test
    public void vipLevelContactAndQuestionnaire() throws Exception {
        GameHost host = JobSteps.guest(new GameHost());
        try {
            // With no role and no payment, the level reports neither VIP nor questionnaire, and
            // contactUs returns false.
            sdk.getVIPLevel(vip);
            JSONObject level = new JSONObject(next(host));
            assertEquals(0, level.getInt("isVip"));
            assertEquals(0, level.getInt("isQuestionnaire"));
            assertFalse(sdk.contactUs());
            // taps within a second: the repeated questionnaire is dropped, the VIP level after it is not
            host.idle(1100);
            // The burst must add exactly one toast, which comes from the single questionnaire call
            // that is not dropped.
            int toasts = ShadowToast.shownToastCount();
            sdk.getVIPLevel(vip);
            sdk.callQuestionnaire();
            sdk.callQuestionnaire();
            sdk.getVIPLevel(vip);
            next(host);
            next(host);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // Even with a role on server "2", the questionnaire stays unavailable before the
            // player pays.
            JobSteps.play(host, "2", "v1");
            sdk.callQuestionnaire();
            host.idle(300);
            assertEquals("The questionnaire is not available right now", ShadowToast.getTextOfLatestToast());

            // a paid order makes the player a VIP with a contact way: its link comes with the level
            int contacts = Collections.frequency(host.backend.served, "/v3/sdk/get-contact");
            // This static switch makes the purchase end in onPaySuccess, and finally switches it
            // off again.
            BillingClient.testPaid = true;
            sdk.pay(Map.of("productId", "com.neo.gem60", "quantity", "1", "customData", "vip"));
            host.await("onPaySuccess");
            sdk.getVIPLevel(vip);
            level = new JSONObject(next(host));
            assertEquals(1, level.getInt("isVip"));
            assertEquals(1, level.getInt("isContactWay"));
            assertEquals(1, level.getInt("isQuestionnaire"));
            host.until(() -> Collections.frequency(host.backend.served, "/v3/sdk/get-contact") == contacts + 1);
            // Lets the looper handle the contact reply before contactUs reads it.
            host.idle(300);
            assertTrue(sdk.contactUs());
            // contactUs opens the contact link from the game activity as a view intent on the
            // local backend.
            Intent contact = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, contact.getAction());
            assertTrue(contact.getDataString(), contact.getDataString().startsWith("http://127.0.0.1:18090/support/contact?account="));

            host.idle(1100);
            sdk.callQuestionnaire();
            host.until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
            // The questionnaire page arrives as a SupportActivity with its URL in the "webUrl"
            // extra, which must be signed and carry data.
            SupportActivity page = host.startNext(host.activity, SupportActivity.class);
            String url = page.getIntent().getStringExtra("webUrl");
            assertTrue(url, url.contains("/questionnaire?") && url.contains("sign=") && url.contains("data="));
        } finally {
            BillingClient.testPaid = false;
            JobSteps.logout(host);
        }
    }

    /**
     * Filters the Adjust lines that Robolectric's ShadowLog captured down to the gift-code ones,
     * oldest first.
     */
    private static List<String> giftEvents() {
        List<String> l = new java.util.ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Adjust")) {
            if (i.msg.contains("callbackId=dc_code_log")) l.add(i.msg);
        }
        return l;
    }

    /**
     * Runs the looper until a result arrives, then removes the oldest, so the results pair with
     * the calls in the order they were made.
     */
    private String next(GameHost host) {
        host.until(() -> !out.isEmpty());
        return out.remove(0);
    }
}
