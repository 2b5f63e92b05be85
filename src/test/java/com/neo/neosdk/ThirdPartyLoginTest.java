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

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.SupportActivity;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.google.android.gms.games.GamesSignInClient;
import com.neo.backend.NeoBackend;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** S3 login through the outside sign-in stand-ins, and the login dialog's "more" panel. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private static final String LOCAL = "http://127.0.0.1:" + NeoBackend.PORT;

    private static GameHost start() {
        GameHost host = new GameHost();
        host.backend.initOverrides.putAll(Map.of("facebook", "1", "google", "1", "discord", "1", "microsoft", "1", "twitter", "1"));
        return begin(host);
    }

    @After
    public void defaults() {
        NeoBackend.get().initOverrides.clear();
    }

    @Test
    public void facebookGoogleAndPlayGames() throws Exception {
        GameHost host = start();
        openLogin(host);
        JSONObject fb = user(next(host, "onLoginSuccess", () -> sibling(view("Quick login"), 1).performClick()));
        assertEquals("1", fb.getString("type"));
        logout(host);

        // Facebook, the last way in, now has the big button; Google answers through onActivityResult
        NeoLoginActivity la = openLogin(host);
        assertNull(GameHost.find(root(), "Play as guest"));
        sibling(view("Quick login"), 2).performClick();
        Intent signIn = shadowOf(la).getNextStartedActivityForResult().intent;
        JSONObject gg = user(next(host, "onLoginSuccess", () -> shadowOf(la).receiveResult(signIn, Activity.RESULT_OK, signIn)));
        assertEquals("2", gg.getString("type"));
        assertNotEquals(fb.getString("account"), gg.getString("account"));
        logout(host);

        // Play Games (init key "twitter"): the tap signs the player in and logs in
        ReflectionHelpers.setStaticField(GamesSignInClient.class, "signedIn", false);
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
        GamesSignInClient.testOffline = true;
        try {
            ReflectionHelpers.setStaticField(GamesSignInClient.class, "signedIn", false);
            assertEquals("error msg:ggames signIn onFilure", toast(host, games::performClick));
            view("Log in with Neo account");
            ReflectionHelpers.setStaticField(GamesSignInClient.class, "signedIn", true);
            host.idle(1600);
            assertEquals("error msg:ggames getCurrentPlayer onFilure", toast(host, games::performClick));
            view("Log in with Neo account");
        } finally {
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
        backKey(KeyEvent.ACTION_DOWN);
        view("Customer service");
        backKey(KeyEvent.ACTION_UP);
        host.idle(1600);
        view("More").performClick();
        view("Customer service").performClick();
        host.until(() -> shadowOf(la).peekNextStartedActivity() != null);
        SupportActivity support = host.startNext(la, SupportActivity.class);
        assertTrue(support.getIntent().getStringExtra("webUrl").startsWith(LOCAL + "/support/home?"));

        // Microsoft ends in a Graph request to an outside host; without a network it stops before it
        ViewGroup rows = (ViewGroup) find(ScrollView.class).getChildAt(0);
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Poor network connection, please check your network", toast(host, rows.getChildAt(1)::performClick));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Discord: its authorize page in SupportActivity, left through the redirect URL
        rows.getChildAt(0).performClick();
        host.until(() -> shadowOf(la).peekNextStartedActivityForResult() != null);
        Intent authorize = shadowOf(la).getNextStartedActivityForResult().intent;
        SupportActivity page = Robolectric.buildActivity(SupportActivity.class, authorize).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView only records the load: no engine, no fetch, no page callback
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://discord.com/oauth2/authorize?client_id=100000000000000001&redirect_uri="
                + LOCAL + "/discord/callback"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, LOCAL + "/discord/callback?code=ab12"));
        assertTrue(page.isFinishing());
        JSONObject dc = user(next(host, "onLoginSuccess",
                () -> shadowOf(la).receiveResult(authorize, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent())));
        assertEquals("10", dc.getString("type"));
        assertEquals("discord_ab12", dc.getString("username"));

        // after a restart the saved Discord login is renewed with its refresh token
        GameHost again = restart();
        JSONObject auto = user(next(again, "onLoginSuccess", () -> NeoSDK.getInstance().login()));
        assertEquals(dc.getString("account"), auto.getString("account"));
        assertNotEquals(dc.getString("refreshToken"), auto.getString("refreshToken"));
        logout(again);
    }
}
