/*
 * Drives NeoSDK's account flows through its own dialogs in Robolectric: logout with a forced
 * logout on an ended session, switching accounts with and without the confirm dialog, upgrading a
 * guest to an e-mail account, and the support page. Each test starts with begin(), which
 * initialises the SDK and ends any login left by an earlier test. Each test finishes logged out
 * with its dialogs closed, so the next one finds no user. Taps go through AccountUi, which reads
 * the latest shown dialog, and results are awaited as host events or toasts.
 */
package com.neo.neosdk;

import static com.neo.neosdk.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.SupportActivity;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logout, switch account, upgrade, user center and support, each from NeoSDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Toast text the upgrade dialog shows for a password it rejects; the seven-character "uma1234"
     * below triggers it.
     */
    private static final String RULE = "The password must have at least 8 characters, and no character 4 times in a row";

    /**
     * Opens the login view, taps the guest button, waits for a new onLoginSuccess event and
     * returns the user JSON that follows the event's first brace.
     */
    private static JSONObject guest(GameHost host) throws Exception {
        openLogin(host);
        return user(next(host, "onLoginSuccess", () -> view("Play as guest").performClick()));
    }

    /**
     * Expects the login view to be open already, since it does not call openLogin itself.
     */
    private static JSONObject neo(GameHost host, String email, String password) throws Exception {
        view("Log in with Neo account").performClick();
        fill(email, password);
        return user(next(host, "onLoginSuccess", () -> button("Log in").performClick()));
    }

    @Test
    public void logoutThenForcedLogoutOnCode118() throws Exception {
        GameHost host = begin(new GameHost());
        JSONObject g = guest(host);
        logout(host);
        assertNull(NeoSDK.getInstance().getUserInfo());
        assertEquals(g.getString("account"), guest(host).getString("account")); // the login view, not an auto login

        // the server has ended the session: its reply code 118 logs the player out
        JobSteps.play(host, "1", "r1");
        // Replacing the account's stored token on the local backend makes the client's token
        // stale, so the next request is answered with code 118.
        host.backend.accounts.get(g.getString("account")).token = "ended";
        NeoSDK.getInstance().upgrade();
        // A fresh address and a nine-character password pass the dialog's own checks, so the
        // request reaches the server.
        fill(unique("gil"), "gilpass12");
        next(host, "onLogoutSuccess", () -> button("OK").performClick());
        assertEquals("code:118 ,msg:login expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertNull(NeoSDK.getInstance().getUserInfo());
        closeDialogs();
    }

    @Test
    public void switchAccountWithAndWithoutItsDialog() throws Exception {
        GameHost host = begin(new GameHost());
        String mail = unique("sid");
        account(host, mail, "sidpass12");
        JSONObject g = guest(host);
        NeoSDK.getInstance().switchAccout();
        // The offset 3 depends on the dialog's layout: the close icon sits three places after the
        // title in the same parent.
        sibling(view("Switch account"), 3).performClick(); // the close icon: nothing changes
        assertEquals(g.getString("account"), NeoSDK.getInstance().getUserInfo().getString("account"));
        NeoSDK.getInstance().switchAccout();
        next(host, "onLogoutSuccess", () -> button("Switch").performClick());
        // The SDK asks for the login activity; startNext then starts it here as Android would.
        host.until(started(host));
        host.startNext(host.activity, NeoLoginActivity.class);
        assertEquals(mail, neo(host, mail, "sidpass12").getString("username"));

        // Passing false skips the confirm dialog and logs out straight away.
        next(host, "onLogoutSuccess", () -> NeoSDK.getInstance().switchAccout(false));
        host.until(started(host));
        host.startNext(host.activity, NeoLoginActivity.class);
        // The same device gets back the same guest account after the switch.
        assertEquals(g.getString("account"),
                user(next(host, "onLoginSuccess", () -> view("Play as guest").performClick())).getString("account"));
        logout(host);
    }

    @Test
    public void upgradeFromUserCenterAndFromSdk() throws Exception {
        GameHost host = begin(new GameHost());
        JSONObject g = guest(host);
        JobSteps.play(host, "1", "r1");
        NeoSDK.getInstance().userCenter();
        button("Upgrade account").performClick();
        // OK with both fields empty only shows a prompt.
        assertEquals("Please enter your email and password", toast(host, () -> button("OK").performClick()));
        String mail = unique("uma");
        fill(mail, "uma1234");
        // Leaves a gap before the next OK tap, as the SDK ignores a second tap too soon after the
        // first.
        host.idle(1600);
        assertEquals(RULE, toast(host, () -> button("OK").performClick()));
        fill(mail, "umapass12");
        host.idle(1600);
        next(host, "onUpgradeSuccess", () -> button("OK").performClick());
        assertEquals("1", NeoSDK.getInstance().getUserInfo().getString("isUpgrade"));

        // the user center, opened again, no longer offers the upgrade; its support and bind buttons
        sibling(view("User center"), -1).performClick();
        host.idle(1600);
        NeoSDK.getInstance().userCenter();
        assertNull(GameHost.find(root(), "Upgrade account"));
        button("Customer service").performClick();
        host.until(started(host));
        // The support page receives its address as the webUrl extra, which must carry the player's
        // account id.
        String url = host.startNext(host.activity, SupportActivity.class).getIntent().getStringExtra("webUrl");
        assertTrue(url.contains("account=" + g.getString("account")));
        View center = root();
        button("Bind email").performClick();
        // Bind email opens a different dialog, which becomes the latest one shown.
        assertNotSame(center, root());
        closeDialogs();

        // the upgraded guest now signs in with its e-mail; NeoSDK.upgrade() on the device's next guest
        logout(host);
        openLogin(host);
        // The e-mail login returns the guest's own account id, so the upgrade changed that account
        // instead of making a new one.
        assertEquals(g.getString("account"), neo(host, mail, "umapass12").getString("account"));
        logout(host);
        JSONObject g2 = guest(host);
        // The next guest login on the device yields a different account from the upgraded one.
        assertNotEquals(g.getString("account"), g2.getString("account"));
        JobSteps.play(host, "1", "r1");
        NeoSDK.getInstance().upgrade();
        fill(mail, "umapass12");
        // An address already used by an upgrade is refused with code 1.
        assertEquals("code:1 , msgthis e-mail is already registered", toast(host, () -> button("OK").performClick()));
        fill(unique("uli"), "ulipass12");
        host.idle(1600);
        next(host, "onUpgradeSuccess", () -> button("OK").performClick());
        logout(host);
    }

    @Test
    public void supportPageFromSdk() throws Exception {
        GameHost host = begin(new GameHost());
        JSONObject g = guest(host);
        // Before JobSteps.play the SDK has no game data, so it refuses with this toast instead of
        // opening the page.
        assertEquals("Code:1902009\nGame data is not set", toast(host, () -> NeoSDK.getInstance().openSupport()));
        JobSteps.play(host, "1", "r1");
        host.idle(1600);
        NeoSDK.getInstance().openSupport();
        host.until(started(host));
        SupportActivity page = host.startNext(host.activity, SupportActivity.class);
        String url = page.getIntent().getStringExtra("webUrl");
        assertTrue(url.startsWith("http://127.0.0.1:18090/support/home?"));
        assertTrue(url.contains("account=" + g.getString("account")));
        // The page's WebView is the first child of the first child of its content view.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        logout(host);
    }
}
