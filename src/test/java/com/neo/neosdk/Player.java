package com.neo.neosdk;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the bind and pay tests: plays a game's part up to the point where it can bind or
 * pay. A fresh e-mail account is signed up through the login screen, then the game enters server 1
 * and sets its role, as a game does after login.
 */
final class Player {
    private static int next;

    /** Signs up a new account through NeoSDK.login() and the sign-up view; returns its e-mail. */
    static String signUp(GameHost host) {
        String email = "p" + System.nanoTime() + "@neo.test";
        int logins = host.count("onLoginSuccess");
        NeoSDK.getInstance().login();
        host.until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        host.startNext(host.activity, NeoLoginActivity.class);
        click(dialog(), "Log in with Neo account", TextView.class);
        click(dialog(), "Sign up", TextView.class);
        edit(dialog(), "Email").setText(email);
        edit(dialog(), "Password").setText("Secret123");
        click(dialog(), "Sign up", Button.class);
        host.until(() -> host.count("onLoginSuccess") > logins);
        return email;
    }

    /** Enters server 1 and sets a new role, as a game does after login. */
    static void play(GameHost host) {
        JobSteps.play(host, "1", "r" + (++next));
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void click(View root, String text, Class<? extends TextView> cls) {
        View v = find(root, text, cls);
        if (v == null) throw new AssertionError("no " + text + " in\n" + GameHost.tree(root, ""));
        v.performClick();
    }

    /** The first view of the class under root whose text is exactly the text. */
    static <T extends TextView> T find(View root, String text, Class<T> cls) {
        return view(root, cls, v -> text.equals(String.valueOf(v.getText()).trim()));
    }

    /** The visible EditText under root whose hint contains the text. */
    static EditText edit(View root, String hint) {
        return view(root, EditText.class, v -> v.getVisibility() == View.VISIBLE && String.valueOf(v.getHint()).contains(hint));
    }

    private static <T extends View> T view(View root, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(root) && test.test(cls.cast(root))) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = view(((ViewGroup) root).getChildAt(i), cls, test);
            if (v != null) return v;
        }
        return null;
    }
}
