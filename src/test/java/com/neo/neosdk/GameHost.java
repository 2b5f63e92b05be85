package com.neo.neosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ShieldManger;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.server.ServersManager;
import com.neo.backend.NeoBackend;
import com.obmelor.sygame.GameMainActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the tests and the start command: starts the stand-in backend, launches
 * GameMainActivity as Android would, and calls the SDK from the activity's place as a game does.
 * Everything that reaches the game's InitCallBack is kept in {@link #events}.
 */
public class GameHost {
    public final NeoBackend backend = NeoBackend.start();

    {
        // a new process has no role yet and no word-list downloads in a row; an earlier test's would still be in the SDK
        NeoManager.getInstance().deletGameData();
        ReflectionHelpers.setField(ShieldManger.getInstance(), "downloads", 0);
    }

    public final ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
    public final GameMainActivity activity = controller.get();
    public final List<String> events = new CopyOnWriteArrayList<>();

    public final InitCallBack callBack = new InitCallBack() {
        public void onInitSuccess(String s) { events.add("onInitSuccess " + s); }
        public void onInitError(String code, String msg) { events.add("onInitError " + code + " " + msg); }
        public void onGameInfoSuccess(int type, long endtime) { events.add("onGameInfoSuccess " + type + " " + endtime); }
        public void onGameInfoFail(int code, String msg) { events.add("onGameInfoFail " + code + " " + msg); }
        public void onbindEmailSuccess() { events.add("onbindEmailSuccess"); }
        public void onclaimRewardSuccess() { events.add("onclaimRewardSuccess"); }
        public void onGiftSuccess() { events.add("onGiftSuccess"); }
        public void onUpgradeSuccess() { events.add("onUpgradeSuccess"); }
        public void onLoginSuccess(String s) { events.add("onLoginSuccess " + s); }
        public void onLogoutSuccess() { events.add("onLogoutSuccess"); }
        public void onPaySuccess() { events.add("onPaySuccess"); }
        public void onPayFail(String code, String msg) { events.add("onPayFail " + code + " " + msg); }
        public void onProductSuccess(List<String> list) { events.add("onProductSuccess " + list); }
        public void onProductFail(String code, String msg) { events.add("onProductFail " + code + " " + msg); }
    };

    /** NeoSDK.initSDK from the game activity, then waits for onInitSuccess. */
    public GameHost init() {
        // the SDK drops a call of the job it checked last within a second (NeoUtils.onCheck)
        long last = ReflectionHelpers.getStaticField(NeoUtils.class, "firstTime");
        idle(Math.max(0, last + 1100 - System.currentTimeMillis()));
        NeoSDK.getInstance().initSDK(activity, "0", "1.0.0", callBack);
        await("onInitSuccess");
        return this;
    }

    /** Runs the main looper (and lets time pass) until the condition holds; fails after 30 s. */
    public void until(BooleanSupplier done) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out; events: " + events);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an event starting with the prefix and returns it. */
    public String await(String prefix) {
        until(() -> event(prefix) != null);
        return event(prefix);
    }

    public String event(String prefix) {
        String found = null;
        for (String e : events) if (e.startsWith(prefix)) found = e;
        return found;
    }

    /** How many events start with the prefix. */
    public int count(String prefix) {
        return (int) events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    /** Lets the looper and the workers run for a while. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Waits out ServersManager's 5 s throttle on lookups of one server, whoever made the last one. */
    public void waitServerThrottle() {
        long first = ReflectionHelpers.getStaticField(ServersManager.class, "first");
        idle(Math.max(0, first + 5100 - System.currentTimeMillis()));
    }

    /** Starts the activity that the given one asked for last, as Android would, and returns it. */
    public <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("no start of " + cls.getSimpleName() + ": " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first view under root that shows the text (or, when a TextView, contains it). */
    public static View find(View root, String text) {
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view tree with its texts, one line a view. */
    public static String tree(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent + v.getClass().getSimpleName());
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(tree(g.getChildAt(i), indent + "  "));
        }
        return sb.toString();
    }
}
