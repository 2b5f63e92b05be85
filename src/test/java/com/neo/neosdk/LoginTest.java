/*
 * Robolectric tests that drive the SDK's login flows through a game host and its backend: guest
 * login and the silent re-login after a restart, a non-ASCII browser agent, a channel platform
 * that hands login to the SDK, and email login with captcha and remembered accounts. Each test
 * opens the login view through the statically imported helpers, clicks views found by their text,
 * and checks the user JSON of the onLoginSuccess event that follows. Every test ends by logging
 * out. Restarts keep the same backend, so accounts and tokens carry across them.
 */
package com.neo.neosdk;

import static com.neo.neosdk.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebSettings;

/** Login: guest, auto login, NEO account (captcha, remembered accounts). Third parties: ThirdPartyLoginTest. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void guestLoginThenAutoLoginAfterRestart() throws Exception {
        GameHost host = begin(new GameHost());
        // A freshly started SDK holds no user until a login succeeds.
        assertNull(NeoSDK.getInstance().getUserInfo());
        openLogin(host);
        JSONObject guest = user(next(host, "onLoginSuccess", () -> view("Play as guest").performClick()));
        // The test pins "5" as the account type that guest login reports.
        assertEquals("5", guest.getString("type"));
        assertEquals(guest.getString("account"), NeoSDK.getInstance().getUserInfo().getString("account"));

        // a restart logs in again from the saved user, through fast-login, with no login view
        GameHost again = restart();
        assertNull(NeoSDK.getInstance().getUserInfo());
        // The fast-login count is taken before the login so the later check proves exactly one
        // request was made.
        long fast = served(again, "/v3/sdk/fast-login");
        JSONObject auto = user(next(again, "onLoginSuccess", () -> NeoSDK.getInstance().login()));
        assertEquals(guest.getString("accessToken"), auto.getString("accessToken"));
        // No started activity means the login view never opened.
        assertNull(shadowOf(again.activity).getNextStartedActivity());
        assertEquals(fast + 1, served(again, "/v3/sdk/fast-login"));

        // a session the server no longer knows: the login view instead; the guest is tied to the device
        again.backend.accounts.get(guest.getString("account")).token = "expired";
        GameHost third = restart();
        NeoSDK.getInstance().login();
        // Robolectric only records started intents, so the test waits for one and then launches
        // NeoLoginActivity from it by hand.
        third.until(started(third));
        third.startNext(third.activity, NeoLoginActivity.class);
        JSONObject back = user(next(third, "onLoginSuccess", () -> view("Play as guest").performClick()));
        // The guest account comes back unchanged even though its old session was refused.
        assertEquals(guest.getString("account"), back.getString("account"));
        logout(third);
    }

    /** A device whose browser agent names its model in its own script still starts and logs in. */
    @Test
    public void guestLoginOnADeviceWithANonAsciiAgent() {
        // Set before the host is built, so the SDK sees this agent from its first start.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; 红米 K70)");
        GameHost host = JobSteps.guest(new GameHost());
        assertEquals("5", NeoSDK.getInstance().getUserInfo().optString("type"));
        logout(host);
    }

    @Test
    public void aChannelPlatformCanLeaveLoginToTheSdk() throws Exception {
        GameHost host = begin(new GameHost());
        // the platform's config turns its own login off ("login": "false"): the SDK's login view opens
        NeoManager.getInstance().setPlatJson(new JSONObject().put("login", "false"));
        // The flag is cleared in finally, so a failed login cannot leave it set for later code.
        NeoManager.getInstance().setIsOpenPlatform(true);
        try {
            openLogin(host);
            next(host, "onLoginSuccess", () -> view("Play as guest").performClick());
        } finally {
            NeoManager.getInstance().setIsOpenPlatform(false);
        }
        logout(host);
    }

    @Test
    public void neoAccountWithCaptchaAndRememberedAccounts() throws Exception {
        GameHost host = begin(new GameHost());
        String a = unique("ann"), b = unique("bob");
        account(host, a, "annpass1");
        account(host, b, "bobpass1");
        openLogin(host);
        view("Log in with Neo account").performClick();
        // With both fields empty, the click is rejected before any login request.
        assertEquals("Please enter your email and password", toast(host, () -> button("Log in").performClick()));
        fill("ann", "annpass1");
        host.idle(1600);
        // "ann" has no domain, so the format check rejects it.
        assertEquals("Please enter a valid email address", toast(host, () -> button("Log in").performClick()));
        fill(a, "annpass1");
        host.idle(1600);
        assertEquals(a, user(next(host, "onLoginSuccess", () -> button("Log in").performClick())).getString("username"));
        logout(host);

        // b with "Remember password" off; then both are offered, newest first, b without password
        openLogin(host);
        view("Log in with Neo account").performClick();
        // The earlier login with a is filled in with its password, because Remember password was
        // left on.
        assertEquals(a, field("Email").getText().toString());
        assertEquals("annpass1", field("Password").getText().toString());
        fill(b, "bobpass1");
        // The view just before the "Remember password" label is its checkbox; clicking it turns
        // saving off for b.
        sibling(view("Remember password"), -1).performClick();
        assertEquals(b, user(next(host, "onLoginSuccess", () -> button("Log in").performClick())).getString("username"));
        logout(host);
        openLogin(host);
        view("Log in with Neo account").performClick();
        assertEquals(b, field("Email").getText().toString());
        // b was saved without its password.
        assertEquals("", field("Password").getText().toString());
        // The view four places after the label opens the list of remembered accounts.
        View arrow = sibling(view("Remember password"), 4);
        arrow.performClick();
        ListView list = popupList(host.activity, "input_select_list");
        assertEquals(2, list.getAdapter().getCount());
        // The most recent login, b, heads the list.
        assertEquals(b, list.getAdapter().getItem(0));
        row(list, 1).performClick(); // pick a
        assertEquals(a, field("Email").getText().toString());
        assertEquals("annpass1", field("Password").getText().toString());
        arrow.performClick();
        list = popupList(host.activity, "input_select_list");
        // Picking a moved it to the front, so b is now row 1; child 1 of a row is its delete
        // control.
        row(list, 1).getChildAt(1).performClick(); // delete b, now second
        arrow.performClick();
        // Only a is left after the delete.
        assertEquals(1, popupList(host.activity, "input_select_list").getAdapter().getCount());
        popup().dismiss();

        // wrong passwords get the server's reply; from the third the captcha of get-refreshcode is asked for
        field("Password").setText("wrong1");
        // Each of the three wrong attempts gets the server's error text.
        for (int i = 0; i < 3; i++) {
            host.idle(1600);
            assertEquals("wrong e-mail or password", toast(host, () -> button("Log in").performClick()));
        }
        // The verification field appears only once the third failure has come back.
        host.until(() -> field(root(), "Verification code") != null);
        ImageView captcha = find(ImageView.class);
        // The backend keys captchas by client address, and every request here comes from loopback.
        String first = host.backend.captchas.get("127.0.0.1");
        captcha.performClick();
        // Clicking the image asks for a new code, so the stored value must change.
        host.until(() -> !first.equals(host.backend.captchas.get("127.0.0.1")));
        field("Password").setText("annpass1");
        host.idle(1600);
        // Once a captcha is required, a correct password with an empty code is rejected before
        // sending.
        assertEquals("Please enter the verification code", toast(host, () -> button("Log in").performClick()));
        field("Verification code").setText(host.backend.captchas.get("127.0.0.1"));
        host.idle(1600);
        assertEquals(a, user(next(host, "onLoginSuccess", () -> button("Log in").performClick())).getString("username"));
        logout(host);
    }
}
