/*
 * Robolectric tests of SDK services called without a logged-in role: translation, sensitive-word
 * filtering and its word-list download, notice caching, the common JSON call offline, sharing,
 * local push, rating and the store, device getters and utilities, and ad and analytics events.
 * Every test starts a host through JobSteps.start and then calls NeoSDK directly. Callbacks append
 * strings to the shared out list, and next(host) waits for its first entry and removes it, so
 * results are read in arrival order. Tests that change backend overrides, routes or SDK fields put
 * them back in finally blocks, so later tests see the defaults.
 */
package com.neo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.DownloadShieldFileAsync;
import com.fenlevo.neosdk.base.push.PollingService;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;
import com.neo.backend.NeoBackend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's services that need no role. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
    /**
     * Callbacks may run on SDK threads while the test thread polls and removes entries, hence a
     * thread-safe list.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    private final NeoSDK sdk = NeoSDK.getInstance();

    /**
     * An error is recorded as "error code msg", so a single string comparison checks both the code
     * and the message.
     */
    private final TranslationCallBack translation = new TranslationCallBack() {
        public void onSuccess(String s) { out.add(s); }
        public void onError(int code, String msg) { out.add("error " + code + " " + msg); }
    };
    private final NeoShareCallBack share = new NeoShareCallBack() {
        public void onSuccess() { out.add("shared"); }
        public void onError(int code, String msg) { out.add("shareError " + code + " " + msg); }
    };

    @Test
    public void translationWhenTheGameHasItOn() {
        GameHost host = JobSteps.start(new GameHost());
        sdk.getTranslation("hello world", "es", translation);
        // With the default init config the translator is off, so the call fails with -1 before any
        // translation request.
        assertEquals("error -1 Configuration information is wrong!", next(host));

        // The override takes effect only through a new init, which is why init runs again after it
        // is set.
        host.backend.initOverrides.put("is_translator_open", "1");
        try {
            host.events.clear();
            host.idle(1100);
            host.init();
            sdk.getTranslation("Hello world", "es", translation);
            // The backend's translation puts the target language in brackets before the translated
            // text.
            assertEquals("[es] hola mundo", next(host));
            sdk.getTranslation("thanks friend", "fr", translation);
            assertEquals("[fr] merci ami", next(host));
            sdk.getTranslation("", "fr", translation);
            // Empty text fails with code 1 instead of reaching the translator.
            assertEquals("error 1 No text to translate", next(host));
        } finally {
            // Cleared even on failure, so later inits in this process do not turn the translator
            // on.
            host.backend.initOverrides.clear();
        }
    }

    @Test
    public void sensitiveWordsAndLanguage() {
        GameHost host = JobSteps.start(new GameHost());
        // Checks return false until the word list has loaded, so the test waits for a known word
        // to match.
        host.until(() -> sdk.sensitiveCheck("idiot"));
        assertFalse(sdk.sensitiveCheck("good game"));
        // Matching ignores case: "IDIOT" matches the listed "idiot".
        assertTrue(sdk.sensitiveCheck("You IDIOT"));
        // Each letter of a matched word becomes '*', while spaces and punctuation stay: "Stupid"
        // gives six stars and "cheat" five.
        assertEquals("****** *****!", sdk.sensitiveCheckSync("Stupid cheat!"));
        sdk.sensitiveCheckCallBack("no cheating", out::add);
        // Matching works inside longer words: only "cheat" in "cheating" is masked, leaving "ing".
        assertEquals("no *****ing", next(host));

        // only English ships: another language falls back to it, and the word list is fetched again
        int lists = Collections.frequency(host.backend.served, "/v3/sdk/get-sensitive-info");
        sdk.setLanguage("fr");
        assertEquals("en", sdk.getLanguage());
        host.until(() -> Collections.frequency(host.backend.served, "/v3/sdk/get-sensitive-info") > lists);
    }

    @Test
    public void aFailedWordListDownloadKeepsTheList() throws Exception {
        GameHost host = JobSteps.start(new GameHost());
        host.until(() -> sdk.sensitiveCheck("cheat"));
        // a file the server doesn't have, and a connection that drops after the first word
        int hot = ReflectionHelpers.getField(InitManager.getInstance(), "isHot");
        // Port 0 on loopback gives a free port; backlog 1 is enough for the single connection.
        try (ServerSocket drop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket c = drop.accept()) {
                    // The request is read once, and the reply promises 100 bytes but sends only 6
                    // before the socket closes, so the body is cut short.
                    c.getInputStream().read(new byte[8192]);
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nidiot\n".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            // Two downloads that both fail: a CDN file the backend does not serve, and the
            // connection that drops.
            for (String url : new String[]{NeoBackend.BASE + NeoBackend.CDN + "en", "http://127.0.0.1:" + drop.getLocalPort() + "/en"}) {
                int inits = host.count("onInitSuccess");
                DownloadShieldFileAsync task = new DownloadShieldFileAsync(url, NeoManager.SD_CARD_PATH + "shield/", "en");
                task.execute();
                host.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
                // The list loaded earlier still matches after each failed download.
                assertTrue(url, sdk.sensitiveCheck("cheat"));
                // a failed download starts init again
                host.until(() -> host.count("onInitSuccess") > inits);
            }
            // a list the server names but can't serve: three downloads in a row, each starting init again, then none
            NeoBackend.Handler lists = host.backend.handler("/v3/sdk/get-sensitive-info");
            // The route now names the CDN file that cannot be served, so each list request leads
            // to a download that fails.
            host.backend.route("/v3/sdk/get-sensitive-info", r -> host.backend.enc(r, 0, "ok", 0,
                    new JSONObject().put("url", NeoBackend.BASE + NeoBackend.CDN + "en").put("md5", "0")));
            int fetches = Collections.frequency(host.backend.served, NeoBackend.CDN + "en");
            try {
                sdk.setLanguage("en");
                // After exactly three fetches, six more seconds pass to show that no fourth one
                // starts.
                host.until(() -> Collections.frequency(host.backend.served, NeoBackend.CDN + "en") == fetches + 3);
                host.idle(6000);
                assertEquals(fetches + 3, Collections.frequency(host.backend.served, NeoBackend.CDN + "en"));
            } finally {
                // The original handler is put back even if the waits fail.
                host.backend.route("/v3/sdk/get-sensitive-info", lists);
            }
        } finally {
            // each failure counts as a failed hot update for the rest of the process
            ReflectionHelpers.setField(InitManager.getInstance(), "isHot", hot);
        }
    }

    @Test
    public void noticeIsCachedForFiveSeconds() {
        GameHost host = JobSteps.start(new GameHost());
        NoticeCallBack notice = new NoticeCallBack() {
            public void onSuccess(String s) { out.add(s); }
            public void onError(int code, String msg) { out.add("error " + code + " " + msg); }
        };
        sdk.getNoticeData(notice);
        String first = next(host);
        assertTrue(first, first.contains("\"content\":\"Welcome to the game!\""));
        // The /notice request count before the second call shows that the repeat is served from
        // the cache.
        int requests = Collections.frequency(host.backend.served, "/notice");
        host.idle(1600);
        sdk.getNoticeData(notice);
        assertEquals(first, next(host));
        assertEquals(requests, Collections.frequency(host.backend.served, "/notice"));

        // with no callback the notice is only fetched into the cache
        host.idle(1600);
        // With a null callback the fetch still happens, but nothing is added to out.
        sdk.getNoticeData(null);
        host.until(() -> Collections.frequency(host.backend.served, "/notice") > requests);
        // A short extra wait gives any late callback the chance to show up before the list is
        // checked.
        host.idle(500);
        assertTrue(out.isEmpty());
    }

    @Test
    public void commonJsonFailsWithoutNetwork() {
        GameHost host = JobSteps.start(new GameHost());
        // offline the SDK reports the failure without asking the fixed outside URL
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.getCommonJson(new CommonJsonCallBack() {
            public void onSuccess(String s) { out.add(s); }
            public void onError(int code, String msg) { out.add("error " + code + " " + msg); }
        });
        assertEquals("error -1 result is null", next(host));
    }

    @Test
    public void shareToTheFourTargets() throws Exception {
        GameHost host = JobSteps.start(new GameHost());
        sdk.shareForThirdParty(3, "Join me", "", share);
        // With no app able to handle the share, the error comes back at once.
        assertEquals("shareError -1 No app can share this content", next(host));

        // with a Twitter app installed: Twitter directly, Facebook (not installed) through the chooser
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.Share");
        // Registering the activity and an ACTION_SEND text/plain filter lets the package manager
        // resolve a share intent to it.
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(twitter, send);
        host.idle(1100);
        sdk.shareForThirdParty(2, "Join me", "", share);
        assertEquals("shared", next(host));
        Intent sent = shadowOf(host.activity).getNextStartedActivity();
        // Target 2 is sent straight to the installed package rather than through a chooser.
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("Join me", sent.getStringExtra(Intent.EXTRA_TEXT));
        for (int target : new int[]{1, 4}) {
            host.idle(1100);
            // With a link, the text and the URL are joined with one space in the shared text.
            sdk.shareForThirdParty(target, "Join me", "http://127.0.0.1/game", share);
            assertEquals("shared", next(host));
            Intent chooser = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the actual send intent as its EXTRA_INTENT.
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Join me http://127.0.0.1/game", inner.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void localPushIsShownWhenDue() {
        GameHost host = JobSteps.start(new GameHost());
        // init success reaches the game before the init worker starts the service
        host.until(() -> shadowOf(host.activity).peekNextStartedService() != null);
        // The recorded start intent is reused below to run PollingService by hand.
        Intent started = shadowOf(host.activity).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        // Push times are given in epoch seconds: push 1 was due five seconds ago, and push 2 is
        // due an hour from now.
        long now = System.currentTimeMillis() / 1000;
        sdk.savePushData(1, "Daily reward", "Your reward is ready", now - 5, 0, 1, "reward");
        sdk.savePushData(2, "Event", "The event starts", now + 3600, 0, 1, "event");
        host.idle(200);
        // Creating the service and calling startCommand runs one pass of its check.
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Only the push already due is shown; push 2 is still in the future.
        assertEquals(1, shown.size());
        assertEquals("Daily reward", shadowOf(shown.get(0)).getContentTitle());

        // a deleted push is not shown when its time comes
        sdk.savePushData(3, "Gift", "A gift for you", now - 5, 0, 1, "gift");
        // The saved pushes are removed, so gift, though already due, is never shown.
        sdk.deletPushData();
        // Advancing the main looper 61 seconds lets any scheduled check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void ratingThenTheStore() {
        GameHost host = JobSteps.start(new GameHost());
        sdk.userRating();
        host.idle(300);
        // The first call neither starts an activity nor reports a missing store.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("No app store found on this device"));
        // rated within 30 days: the store instead, and there is none
        sdk.userRating();
        host.idle(300);
        assertEquals("No app store found on this device", ShadowToast.getTextOfLatestToast());

        Uri market = Uri.parse("market://details?id=" + host.activity.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // The market intent now resolves to this store, so openMarket can target its package.
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        sdk.openMarket();
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(market, opened.getData());
        assertEquals("com.android.vending", opened.getPackage());
    }

    @Test
    public void deviceGettersAndUtilities() throws Exception {
        GameHost host = JobSteps.start(new GameHost());
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The level is scaled by the scale: 45 of 50 gives 90 percent.
        assertEquals(90, sdk.getBatteryPct());
        assertEquals("Android 15", sdk.getSystemName());
        assertEquals(android.os.Build.MODEL, sdk.getDeviceName());
        assertFalse(sdk.isDarkMode(host.activity));
        // a new device makes its id once and keeps it
        ReflectionHelpers.setStaticField(NeoUtils.class, "advertisingId", "0");
        String id = sdk.getDeviceId(host.activity);
        ReflectionHelpers.setStaticField(NeoUtils.class, "advertisingId", "0");
        assertEquals(id, sdk.getDeviceId(host.activity));

        InfoCallBack info = new InfoCallBack() {
            public void onTimeSucces(String t) { out.add("time " + t); }
            public void onIPSucces(String ip) { out.add("ip " + ip); }
        };
        sdk.getTime(info);
        // Dropping the "time " prefix (5 characters) leaves epoch seconds, which must be within
        // five seconds of the local clock.
        long time = Long.parseLong(next(host).substring(5));
        assertTrue(Math.abs(time - System.currentTimeMillis() / 1000) < 5);
        sdk.getClientIp(info);
        // The IP callback gets the server's raw JSON, not only the address.
        host.until(() -> out.contains("ip {\"client_ip\":\"127.0.0.1\",\"type\":4}"));
        // off the main thread with no address kept yet, the address is fetched and returned
        ReflectionHelpers.setStaticField(NeoUtils.class, "ip", null);
        assertEquals("127.0.0.1", CompletableFuture.supplyAsync(NeoUtils::getIP).get());

        sdk.copyString("INV100001");
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // no Facebook app: the page opens in the browser
        assertTrue(sdk.openFBUrl("http://127.0.0.1/fanpage"));
        assertEquals("http://127.0.0.1/fanpage", shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsAndAnalyticsReachTheirSdks() {
        GameHost host = JobSteps.start(new GameHost());
        sdk.adInit(host.activity);
        // The first map turns each network on, and the second maps the event name to its Adjust
        // token, here "adjlvl10".
        sdk.adEvent(host.activity, Map.of("adjust", "true", "firebase", "true", "facebook", "true"), "level_10",
                Map.of("level_10", "adjlvl10", "level", "10"));
        // The SDKs' calls are checked through their Robolectric log lines, read by tag.
        host.until(() -> logged("Adjust", "event adjlvl10"));
        assertTrue(logged("FirebaseAnalytics", "logEvent level_10"));
        assertTrue(logged("AppEventsLogger", "logEvent level_10"));

        // the game's own events take their Adjust token from the config; with parameters Firebase and Facebook get them too
        sdk.baLogEvent(host.activity, "dc_delay", "first_battle", 1);
        // Without parameters only Adjust gets the event, with the event's second name as its
        // callback id.
        host.until(() -> logged("Adjust", "callbackId=first_battle"));
        assertFalse(logged("FirebaseAnalytics", "logEvent dc_delay"));
        sdk.baLogEvent(host.activity, "dc_delay", "boss_won", 1, Map.of("boss", "dragon"));
        host.until(() -> logged("Adjust", "callbackId=boss_won"));
        // Once parameters are passed, Firebase and Facebook also log the event.
        assertTrue(logged("FirebaseAnalytics", "logEvent dc_delay"));
        assertTrue(logged("AppEventsLogger", "logEvent dc_delay"));
        // The Adjust id is 32 characters long.
        assertEquals(32, sdk.getAdid().length());
    }

    /**
     * true once any log line under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
            if (i.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Waits for the first result and removes it, so each call reads the next result in order.
     */
    private String next(GameHost host) {
        host.until(() -> !out.isEmpty());
        return out.remove(0);
    }
}
