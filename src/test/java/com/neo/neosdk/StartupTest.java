/*
 * Starts a GameHost in each test and runs initSDK against its backend with one setting changed
 * (init data overrides, an error code, version bounds, a hot update, a replaced route or the
 * network), then checks the order of requests, the init callbacks, the dialogs shown and the files
 * written. Tests that re-run init wait 1600 ms first because of initSDK's debounce, which is why
 * host() and again() both idle. Backend settings a test changes are reset in finally, so later
 * tests start from the defaults.
 */
package com.neo.neosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.http.NetWorkStateReceiver;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.neo.backend.GameApi;
import com.neo.backend.NeoBackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The SDK starts with the application and initialises against the backend from the game activity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** initSDK debounces calls closer than 1.5 s; tests that init again wait that long first. */
    private static GameHost host() {
        GameHost host = new GameHost();
        host.idle(1600);
        return host;
    }

    private static int count(List<String> list, String item) {
        // Collections.frequency iterates the list; holding its lock means that, if the list is a
        // synchronized wrapper, appends from request threads wait for the count.
        synchronized (list) {
            return Collections.frequency(list, item);
        }
    }

    @Test
    public void initRunsCheckUpdateStatusAndInitAndHandsOnInitData() throws Exception {
        GameHost host = host();
        host.backend.initOverrides.put("is_translator_open", "1");
        // review makes check-status answer status 0, which the SDK reads as review.
        host.backend.review = true;
        // Requests before this point belong to the host's own start; only the slice from here is
        // checked.
        int from = host.backend.served.size();
        try {
            host.init();
        } finally {
            host.backend.initOverrides.remove("is_translator_open");
            host.backend.review = false;
        }
        List<String> served = new ArrayList<>(host.backend.served.subList(from, host.backend.served.size()));
        int update = served.indexOf("/client/check-update"), status = served.indexOf("/client/check-status");
        // indexOf gives -1 for a missing path, so the checks fail for any missing path: update >=
        // 0 for check-update, update < status for check-status and status < the init index for
        // init.
        assertTrue(served.toString(), update >= 0 && update < status && status < served.indexOf("/v3/sdk/init"));

        // The event is "onInitSuccess " followed by the init JSON; the prefix is cut off before
        // parsing.
        JSONObject init = new JSONObject(host.event("onInitSuccess ").substring("onInitSuccess ".length()));
        assertEquals("1", init.getString("is_translator_open"));
        JSONObject data = NeoSDK.getInstance().getInitData();
        assertEquals("1", data.getString("is_translator_open"));
        // getInitData returns the same fields the game received in onInitSuccess.
        assertEquals(init.getString("notice_url"), data.getString("notice_url"));
        assertTrue("status 0 from check-status means review", NeoSDK.getInstance().isReview());
        // the ids the application read from neoConfig at start are the ones the game gets
        assertFalse(NeoSDK.getInstance().getGameId().isEmpty());
        assertEquals(NeoData.getInstance().getOpId(), NeoSDK.getInstance().getOpId());
    }

    @Test
    public void initFailureShowsDialogAfterRetriesAndOkRestartsInit() {
        GameHost host = host();
        // Every init request fails with this code until finally resets it.
        host.backend.initErrorCode = 1901099;
        AlertDialog dialog;
        try {
            NeoSDK.getInstance().initSDK(host.activity, "0", "1.0.0", host.callBack);
            dialog = failureDialog(host);
            assertEquals("Initialization failed", shadowOf(dialog).getTitle().toString());
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // The message starts with the error code and the game version passed to initSDK.
            assertTrue(message, message.startsWith("CODE:1901099(1.0.0)."));
            // OK starts a new round, with its own first try and four retries
            int from = count(host.backend.served, "/v3/sdk/init");
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            dialog = failureDialog(host);
            // One first try plus four retries makes 5 init requests for the round.
            assertEquals(5, count(host.backend.served, "/v3/sdk/init") - from);
            // No round so far has ended in success.
            assertTrue(host.event("onInitSuccess") == null);
        } finally {
            host.backend.initErrorCode = 0;
        }
        // the init reply turns the error log on: the failure's record, kept until then, reaches the server
        host.backend.initOverrides.put("client_log", "0,1,0");
        try {
            // The error code is cleared now, so this round succeeds and the client_log setting in
            // its reply takes effect.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.await("onInitSuccess");
            // The error record is sent after init succeeds, so the test waits for it rather than
            // checking at once.
            host.until(() -> GameApi.logs.stream().anyMatch(r -> r.optString("errorMsg").contains("1901099")));
        } finally {
            host.backend.initOverrides.remove("client_log");
        }
    }

    @Test
    public void initReplyThatIsNoJsonIsRetriedAndEndsInTheFailureDialog() {
        GameHost host = host();
        // The real handler is kept so that finally can restore it before OK is tapped.
        NeoBackend.Handler init = host.backend.handler("/v3/sdk/init");
        host.backend.route("/v3/sdk/init", r -> "<html>busy</html>");
        AlertDialog dialog;
        try {
            NeoSDK.getInstance().initSDK(host.activity, "0", "1.0.0", host.callBack);
            dialog = failureDialog(host);
        } finally {
            host.backend.route("/v3/sdk/init", init);
        }
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // A reply that isn't JSON is reported as 1901002, after the same retries as an error code.
        assertTrue(message, message.startsWith("CODE:1901002(1.0.0)."));
        // With the route restored, OK starts a round that succeeds.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.await("onInitSuccess");
    }

    private static AlertDialog failureDialog(GameHost host) {
        // The latest dialog at call time is passed as before, so the wait is for a newer dialog
        // that is showing.
        return (AlertDialog) prompt(host, ShadowDialog.getLatestDialog());
    }

    /**
     * check-update from the game version: below the oldest accepted one the prompt has only "Update" and can't be
     * closed; below the latest it is skipped on mobile data, and on Wi-Fi its "Later" goes on with init.
     */
    @Test
    public void updatePromptForcesAnOldVersionAndLetsANewerOneGoOn() {
        GameHost host = host();
        // Game version 1.0.0 is below both bounds, which forces the update.
        host.backend.oldestVersion = host.backend.latestVersion = "1.1.0";
        try {
            NeoSDK.getInstance().initSDK(host.activity, "0", "1.0.0", host.callBack);
            // With before null, any showing dialog counts.
            Dialog forced = prompt(host, null);
            assertFalse(shadowOf(forced).isCancelable());
            assertNull(GameHost.find(forced.getWindow().getDecorView(), "Later"));
            GameHost.find(forced.getWindow().getDecorView(), "Update").performClick();
            // Update opens the download URL for this game id.
            assertEquals("http://127.0.0.1:18090/download?gameId=" + NeoData.getInstance().getGameId(),
                    shadowOf(host.activity).getNextStartedActivity().getDataString());
            host.idle(1600);
            // The forced prompt stays up and init doesn't go on.
            assertTrue(forced.isShowing());
            assertNull(host.event("onInitSuccess"));

            // Now 1.0.0 equals the oldest accepted version, so the update is no longer forced; it
            // is still below latest, and on the default network no prompt is shown.
            host.backend.oldestVersion = "1.0.0";
            NeoSDK.getInstance().initSDK(host.activity, "0", "1.0.0", host.callBack);
            host.await("onInitSuccess");
            // No new dialog was shown: the latest is still the old forced one.
            assertTrue(ShadowDialog.getLatestDialog() == forced);

            // Clearing events lets await see only this round's onInitSuccess.
            host.events.clear();
            host.idle(1600);
            ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // An active Wi-Fi network makes the optional prompt appear.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NeoSDK.getInstance().initSDK(host.activity, "0", "1.0.0", host.callBack);
            // prompt waits for a dialog other than the old forced one; Later lets init finish.
            GameHost.find(prompt(host, forced).getWindow().getDecorView(), "Later").performClick();
            host.await("onInitSuccess");
        } finally {
            host.backend.oldestVersion = host.backend.latestVersion = "1.0.0";
        }
    }

    private static Dialog prompt(GameHost host, Dialog before) {
        host.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Hot update from the init object: one resource version up a file replaces an SDK image, more than one up a zip
     * is unpacked into the SDK folder, and a resource the CDN doesn't hold is tried three times before init goes on.
     */
    @Test
    public void hotUpdateReplacesAFileUnpacksAZipAndGivesUpOnAMissingOne() throws Exception {
        GameHost host = host();
        NeoBackend b = host.backend;
        byte[] icon;
        // A bundled SDK image supplies the bytes that are served and then compared.
        try (java.io.InputStream in = host.activity.getAssets().open("fenlevo/img/fb_icon")) {
            icon = in.readAllBytes();
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds one entry whose name is its path under the SDK folder.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("fenlevo/img/back"));
            out.write(icon);
        }
        try {
            b.hotPath = NeoBackend.CDN + "v2/fenlevo/img/neo_logo";
            // Version 2 with a file URL: the part of the path after "v2/" is where the file lands
            // under SD_CARD_PATH.
            b.files.put(b.hotPath, icon);
            b.hotVersion = 2;
            host.init();
            assertArrayEquals(icon, Files.readAllBytes(new File(NeoManager.SD_CARD_PATH + "fenlevo/img/neo_logo").toPath()));
            assertEquals("2", NeoData.getInstance().getSdkResourceVersion());
            // The next init request carries the new resource version, so it is stored before that
            // request.
            assertEquals("2", b.forms.get("/v3/sdk/init").get("sdkResourceVersion"));

            b.hotPath = NeoBackend.CDN + "v4.zip";
            b.files.put(b.hotPath, zip.toByteArray());
            // 4 is two above the stored 2, so the zip form is used.
            b.hotVersion = 4;
            again(host);
            assertArrayEquals(icon, Files.readAllBytes(new File(NeoManager.SD_CARD_PATH + "fenlevo/img/back").toPath()));
            assertEquals("4", NeoData.getInstance().getSdkResourceVersion());

            // This path is never put in files, so the CDN has nothing for it.
            b.hotPath = NeoBackend.CDN + "v5/fenlevo/img/delet";
            b.hotVersion = 5;
            again(host);
            // Exactly three tries, then init goes on without it.
            assertEquals(3, count(b.served, b.hotPath));
            // The failed update leaves the stored version at 4.
            assertEquals("4", NeoData.getInstance().getSdkResourceVersion());
        } finally {
            // hotVersion 0 and empty files turn hot updates off for later tests.
            b.hotVersion = 0;
            b.files.clear();
        }
    }

    private static void again(GameHost host) {
        // Clears old events and waits out the debounce, so init runs again and its events are
        // fresh.
        host.events.clear();
        host.idle(1600);
        host.init();
    }

    /**
     * NeoData's DNS rule: the base URLs are IP literals, so a network change (which refreshes DNS for them) starts
     * no DNS-over-HTTPS lookup; a host name does. No network is used: every outside address is refused before a
     * connection is made.
     */
    @Test
    public void ipLiteralBaseUrlsStartNoDohLookupButHostNamesDo() {
        GameHost host = host();
        host.init();
        List<String> outside = Collections.synchronizedList(new ArrayList<>());
        // The system selector is kept and put back in finally.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // The loopback backend goes direct; any other address is recorded and refused by
                // throwing, so no connection is attempted.
                if ("127.0.0.1".equals(uri.getHost())) return Collections.singletonList(Proxy.NO_PROXY);
                outside.add(uri.toString());
                throw new IllegalArgumentException("no outside host in tests: " + uri);
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The SDK must have registered network callbacks at init, or the loop below would
            // prove nothing.
            assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
            // Every registered callback is told a network is available, as on a real network
            // change.
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
            host.idle(1000);
            assertEquals(Collections.emptyList(), outside);

            // a wifi-only device below API 21 has no mobile network info; the change still reaches the listener
            List<String> changes = new ArrayList<>();
            // The listener is set through one receiver and read by another, so it is shared
            // between instances; finally clears it.
            new NetWorkStateReceiver().setMyListener(changes::add);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            int sdk = Build.VERSION.SDK_INT;
            // SDK_INT is set to 19 to take the pre-21 branch and is restored in finally.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            try {
                new NetWorkStateReceiver().onReceive(host.activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
                new NetWorkStateReceiver().setMyListener(null);
            }
            // A single change is reported, with an empty string.
            assertEquals(Collections.singletonList(""), changes);

            NeoData.getInstance().lookUpDns("game.example.test");
            // A host name does start DoH lookups; at least two are refused, and each must carry
            // the name as its name= query parameter.
            host.until(() -> outside.size() >= 2);
            for (String uri : outside) assertTrue(uri, uri.contains("name=game.example.test"));
        } finally {
            ProxySelector.setDefault(system);
        }
    }
}
