package com.neo.neosdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.neo.backend.NeoBackend;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tests' hands: they read and tap the SDK's code-built dialogs as a player would. */
final class AccountUi {
    private AccountUi() {
    }

    /** The latest dialog still showing (a progress dialog closes when its request ends). */
    static View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        throw new AssertionError("no dialog showing");
    }

    /** The view showing the text in the latest dialog (a Button when asked, as titles may share it). */
    static View view(String text) {
        View v = find(root(), text, false);
        assertNotNull("no \"" + text + "\" in\n" + GameHost.tree(root(), ""), v);
        return v;
    }

    static View button(String text) {
        View v = find(root(), text, true);
        assertNotNull("no button \"" + text + "\" in\n" + GameHost.tree(root(), ""), v);
        return v;
    }

    private static View find(View v, String text, boolean button) {
        if ((!button || v instanceof Button) && GameHost.find(v, text) == v && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, button);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The back key pressed (ACTION_DOWN) or released (ACTION_UP) on the latest dialog. */
    static void backKey(int action) {
        root().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    /** The input whose hint holds the text. */
    static EditText field(String hint) {
        EditText e = field(root(), hint);
        assertNotNull("no field \"" + hint + "\"", e);
        return e;
    }

    static EditText field(View v, String hint) {
        if (v instanceof EditText && String.valueOf(((EditText) v).getHint()).contains(hint) && v.isShown()) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText f = field(((ViewGroup) v).getChildAt(i), hint);
            if (f != null) return f;
        }
        return null;
    }

    /** The first shown view of the class in the latest dialog. */
    static <T extends View> T find(Class<T> cls) {
        return find(root(), cls);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /** The list of the latest popup window and a row of it, as its adapter makes it. */
    static ListView popupList(Activity act, String idName) {
        View content = popup().getContentView();
        return content.findViewById(act.getResources().getIdentifier(idName, "id", act.getPackageName()));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ViewGroup row(ListView list, int i) {
        return (ViewGroup) list.getAdapter().getView(i, null, list);
    }

    /** The sibling n places from v: the SDK's icon buttons carry no text. */
    static View sibling(View v, int n) {
        ViewGroup p = (ViewGroup) v.getParent();
        return p.getChildAt(p.indexOfChild(v) + n);
    }

    static void fill(String email, String password) {
        field("Email").setText(email);
        field("Password").setText(password);
    }

    /** Runs the action and waits for a new event with the prefix; returns it. */
    static String next(GameHost h, String prefix, Runnable action) {
        int n = h.count(prefix);
        action.run();
        h.until(() -> h.count(prefix) > n);
        return h.event(prefix);
    }

    /** Runs the action and returns the text of the next toast. */
    static String toast(GameHost h, Runnable action) {
        int n = ShadowToast.shownToastCount();
        action.run();
        h.until(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    static JSONObject user(String event) throws Exception {
        return new JSONObject(event.substring(event.indexOf('{')));
    }

    /** Initialises the SDK as the game does; a login another test left behind is ended first. */
    static GameHost begin(GameHost h) {
        h.init();
        if (NeoSDK.getInstance().getUserInfo() != null) logout(h);
        return h;
    }

    /** NeoSDK.login() without a saved user: the login activity the SDK asked for, started as Android would. */
    static NeoLoginActivity openLogin(GameHost h) {
        h.idle(1100); // login() right after logout() waits a second by design
        NeoSDK.getInstance().login();
        h.until(started(h));
        return h.startNext(h.activity, NeoLoginActivity.class);
    }

    static BooleanSupplier started(GameHost h) {
        return () -> shadowOf(h.activity).peekNextStartedActivity() != null;
    }

    static void logout(GameHost h) {
        h.idle(1100); // logout() within a second of login() is dropped by design
        next(h, "onLogoutSuccess", () -> NeoSDK.getInstance().logout());
        closeDialogs();
    }

    /** Leaves no SDK dialog open for the next test (the SDK opens none while its last one shows). */
    static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** How many requests the backend has served on the path. */
    static long served(GameHost h, String path) {
        return h.backend.served.stream().filter(path::equals).count();
    }

    /** A player's e-mail account already on the server. */
    static void account(GameHost h, String email, String password) {
        NeoBackend.Account a = new NeoBackend.Account();
        a.account = a.username = a.nickName = email;
        a.password = password;
        a.type = "0";
        a.token = "";
        h.backend.accounts.put(a.account, a);
    }

    static String unique(String name) {
        return name + System.nanoTime() + "@mail.com";
    }

    /**
     * The game started again: a new process keeps the saved files but no SDK object, so the login
     * singleton is dropped before the game activity is launched and the SDK initialised anew.
     */
    static GameHost restart() throws Exception {
        Field f = LoginManager.class.getDeclaredField("loginManager");
        f.setAccessible(true);
        f.set(null, null);
        GameHost h = new GameHost();
        h.idle(1600); // initSDK twice within 1.5 s is dropped by design
        return h.init();
    }
}
