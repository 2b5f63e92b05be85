/*
 * Drives the SDK's outside sign-ins (Facebook, Google, Play Games, Discord, Microsoft) under
 * Robolectric, each test starting from start(), whose backend has all five init switches set to
 * "1". Logins are started by taps on the login dialog's rows or by direct calls on the managers.
 * The user JSON given to onLoginSuccess is checked for its type and account. Answers from outside
 * are fed in by hand: activity results through the shadow activity, network loss through the
 * shadow ConnectivityManager, and failures through static test fields that each test resets in a
 * finally block.
 */
package com.neo.neosdk;

import static com.neo.neosdk.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.facebook.AccessToken;
import com.facebook.ProfileTracker;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.SupportActivity;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;
import com.fenlevo.neosdk.module.login.thirdLogin.discord.DiscordManager;
import com.fenlevo.neosdk.module.login.thirdLogin.facebook.FacebookManager;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.google.android.gms.games.GamesSignInClient;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.neo.backend.NeoBackend;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Login through the outside sign-in stand-ins, and the login dialog's "more" panel. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Base URL of the local backend; the support page and the Discord redirect are checked to
     * start with it.
     */
    private static final String LOCAL = "http://127.0.0.1:" + NeoBackend.PORT;

    /**
     * The overrides go in before begin(host), so they are present from the host's first start.
     */
    private static GameHost start() {
        GameHost host = new GameHost();
        host.backend.initOverrides.putAll(Map.of("facebook", "1", "google", "1", "discord", "1", "microsoft", "1", "twitter", "1"));
        return begin(host);
    }

    /**
     * Clears the backend's shared overrides so the switches set by start() do not carry into the
     * next test.
     */
    @After
    public void defaults() {
        NeoBackend.get().initOverrides.clear();
    }

    @Test
    public void facebookGoogleAndPlayGames() throws Exception {
        GameHost host = start();
        openLogin(host);
        // Row 1 beside "Quick login" is the Facebook button, and its user comes back with type
        // "1".
        JSONObject fb = user(next(host, "onLoginSuccess", () -> sibling(view("Quick login"), 1).performClick()));
        assertEquals("1", fb.getString("type"));
        logout(host);

        // Facebook, the last way in, now has the big button; Google answers through onActivityResult
        NeoLoginActivity la = openLogin(host);
        // With an earlier login recorded, the guest button is gone from the dialog.
        assertNull(GameHost.find(root(), "Play as guest"));
        sibling(view("Quick login"), 2).performClick();
        // The Google tap only records an activity start; sending that same intent back as a
        // RESULT_OK result is what finishes the login.
        Intent signIn = shadowOf(la).getNextStartedActivityForResult().intent;
        JSONObject gg = user(next(host, "onLoginSuccess", () -> shadowOf(la).receiveResult(signIn, Activity.RESULT_OK, signIn)));
        assertEquals("2", gg.getString("type"));
        // Google must make a new account, not reuse the one Facebook logged into.
        assertNotEquals(fb.getString("account"), gg.getString("account"));
        logout(host);

        // Play Games (init key "twitter"): the tap signs the player in and logs in
        ReflectionHelpers.setStaticField(GamesSignInClient.class, "signedIn", false);
        // signedIn was cleared just above, so the tap has to sign in to Play Games before it logs
        // in; the user comes back with type "2127".
        openLogin(host);
        JSONObject pg = user(next(host, "onLoginSuccess", sibling(view("Log in with Neo account"), 1)::performClick));
        assertEquals("2127", pg.getString("type"));
        logout(host);
    }

    @Test
    public void playGamesFailuresCloseTheProgress() throws Exception {
        GameHost host = start();
        openLogin(host);
        View games = sibling(view("Log in with Neo account"), 1);
        // With testOffline set, whichever Play Games step runs fails: with signedIn false it is
        // signIn, with signedIn true it is getCurrentPlayer.
        GamesSignInClient.testOffline = true;
        try {
            ReflectionHelpers.setStaticField(GamesSignInClient.class, "signedIn", false);
            assertEquals("error msg:ggames signIn onFilure", toast(host, games::performClick));
            // Finding the login row again shows that the failure closed the progress and left the
            // dialog usable.
            view("Log in with Neo account");
            ReflectionHelpers.setStaticField(GamesSignInClient.class, "signedIn", true);
            host.idle(1600);
            assertEquals("error msg:ggames getCurrentPlayer onFilure", toast(host, games::performClick));
            view("Log in with Neo account");
        } finally {
            // testOffline is static, so it is reset even when an assertion fails.
            GamesSignInClient.testOffline = false;
        }
        closeDialogs();
    }

    @Test
    public void morePanelSupportAndDiscordThenAutoLogin() throws Exception {
        GameHost host = start();
        NeoLoginActivity la = openLogin(host);
        // the back key leads from the "more" panel to the login view when it is released
        view("More").performClick();
        // On ACTION_DOWN the "more" panel stays, since "Customer service" is still found; only
        // ACTION_UP leaves it.
        backKey(KeyEvent.ACTION_DOWN);
        view("Customer service");
        backKey(KeyEvent.ACTION_UP);
        host.idle(1600);
        view("More").performClick();
        view("Customer service").performClick();
        // The start is only recorded, so the test waits for it and then builds the SupportActivity
        // itself.
        host.until(() -> shadowOf(la).peekNextStartedActivity() != null);
        SupportActivity support = host.startNext(la, SupportActivity.class);
        assertTrue(support.getIntent().getStringExtra("webUrl").startsWith(LOCAL + "/support/home?"));

        // Microsoft ends in a Graph request to an outside host; without a network it stops before it
        ViewGroup rows = (ViewGroup) find(ScrollView.class).getChildAt(0);
        // The active network is saved so it can be put back after the offline check.
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Row 1 of the "more" list is Microsoft; with no network it stops at the toast and starts
        // nothing.
        assertEquals("Poor network connection, please check your network", toast(host, rows.getChildAt(1)::performClick));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Discord: its authorize page in SupportActivity, left through the redirect URL
        rows.getChildAt(0).performClick();
        host.until(() -> shadowOf(la).peekNextStartedActivityForResult() != null);
        Intent authorize = shadowOf(la).getNextStartedActivityForResult().intent;
        // The authorize intent is only recorded, so the page is built by hand from it to reach its
        // WebView.
        SupportActivity page = Robolectric.buildActivity(SupportActivity.class, authorize).setup().get();
        // The WebView is the first child of the content view's first child.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView only records the load: no engine, no fetch, no page callback
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://discord.com/oauth2/authorize?client_id=100000000000000001&redirect_uri="
                + LOCAL + "/discord/callback"));
        // Returning true means the redirect was taken over: the page reads the code and finishes,
        // and its result code and intent are then sent back to the login activity.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, LOCAL + "/discord/callback?code=ab12"));
        assertTrue(page.isFinishing());
        JSONObject dc = user(next(host, "onLoginSuccess",
                () -> shadowOf(la).receiveResult(authorize, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent())));
        assertEquals("10", dc.getString("type"));
        // The username follows the code "ab12" that the redirect carried.
        assertEquals("discord_ab12", dc.getString("username"));

        // after a restart the saved Discord login is renewed with its refresh token
        GameHost again = restart();
        // Logging in on the restarted host needs no tap: it brings back the same account with a
        // new refresh token.
        JSONObject auto = user(next(again, "onLoginSuccess", () -> NeoSDK.getInstance().login()));
        assertEquals(dc.getString("account"), auto.getString("account"));
        assertNotEquals(dc.getString("refreshToken"), auto.getString("refreshToken"));
        logout(again);
    }

    @Test
    public void eachSignInAnswersItsCallbackOnce() throws Exception {
        GameHost host = start();
        // Gathers every callback, in order. Each step waits for an exact count, and the nCopies
        // check later catches any call that came twice.
        List<String> out = new CopyOnWriteArrayList<>();
        LoginThirdCallback cb = new LoginThirdCallback() {
            public void onSuccess(OAuthUser user) { out.add("success"); }
            public void onFilure(String msg) { out.add("failure"); }
        };
        // Discord: the page closed, a code the server refuses; then replies without the user (sign-in, refresh)
        DiscordManager discord = DiscordManager.getInstance();
        discord.login(host.activity, cb);
        // A closed page and a code the server refuses give failures 1 and 2.
        discord.onActivityResult(DiscordManager.disRequestCode, Activity.RESULT_CANCELED, null);
        discord.onActivityResult(DiscordManager.disRequestCode, Activity.RESULT_OK, new Intent().putExtra("code", ""));
        host.until(() -> out.size() == 2);
        // The real handlers are kept so the finally block can put them back for later steps.
        NeoBackend.Handler signIn = host.backend.handler("/v3/sdk/get-discord-user");
        NeoBackend.Handler refresh = host.backend.handler("/v3/sdk/get-discord-user-refresh-token");
        // Both routes answer with status 0 but no user, so the sign-in with "ab12" and the refresh
        // token check give failures 3 and 4.
        host.backend.route("/v3/sdk/get-discord-user", r -> host.backend.plain(0, "ok", 0, ""));
        host.backend.route("/v3/sdk/get-discord-user-refresh-token", r -> host.backend.plain(0, "ok", 0, ""));
        try {
            discord.onActivityResult(DiscordManager.disRequestCode, Activity.RESULT_OK, new Intent().putExtra("code", "ab12"));
            discord.checkLogin("token", cb);
            host.until(() -> out.size() == 4);
        } finally {
            host.backend.route("/v3/sdk/get-discord-user", signIn);
            host.backend.route("/v3/sdk/get-discord-user-refresh-token", refresh);
        }

        // Microsoft, offline (the Graph request after a sign-in stops there): a sign-in that fails, one that
        // signs in, then the account's session gone for login and for the saved login's check
        MsManager ms = MsManager.getInstance();
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // Logging out first clears any account an earlier run left, so each login below starts
            // signed out.
            ms.logout();
            host.idle(200);
            // A service error fails the sign-in itself: failure 5.
            PublicClientApplication.testError = new MsalServiceException("sign-in failed");
            ms.login(host.activity, cb);
            host.until(() -> out.size() == 5);
            PublicClientApplication.testError = null;
            // With no error the sign-in succeeds, but the Graph request after it fails offline:
            // failure 6.
            ms.login(host.activity, cb);
            host.until(() -> out.size() == 6);
            // A UI-required error fails both the login and the saved login's check: failures 7 and
            // 8.
            PublicClientApplication.testError = new MsalUiRequiredException("session expired");
            ms.login(host.activity, cb);
            ms.checkLogin(cb);
            host.until(() -> out.size() == 8);
        } finally {
            PublicClientApplication.testError = null;
            shadowOf(cm).setActiveNetworkInfo(network);
            ms.logout();
        }
        // Two Discord, two refused Discord replies, and four Microsoft calls make eight failures
        // and no success.
        assertEquals(Collections.nCopies(8, "failure"), out);

        // Facebook: init's check of a session cached earlier still running when the player logs in;
        // the login adds no profile tracker to init's (each would send its own graph request)
        List<?> trackers = ReflectionHelpers.getStaticField(ProfileTracker.class, "trackers");
        int before = trackers.size();
        AccessToken.setCurrentAccessToken(new AccessToken("cached", "earlier"));
        // The check of the cached token is left running when login starts.
        FacebookManager.getInstance().checkFBlogin();
        FacebookManager.getInstance().login(host.activity, cb);
        host.until(() -> out.size() == 9);
        // The ninth answer, the Facebook login, is the only success.
        assertEquals("success", out.get(8));
        assertEquals(before, trackers.size());
        FacebookManager.getInstance().fbLogout();
    }
}
