/*
 * Walks the login dialog's sign-up and forgot-password screens by finding views by their text and
 * clicking them, then checks the toast each tap leaves or the onLoginSuccess event it leads to.
 * The sign-up test runs one account through each local rule, then a second account, then a repeat
 * of the first e-mail to get the server's refusal. Between repeated taps on the same button the
 * test leaves 1600 ms idle. Each scenario ends with a logout or closeDialogs.
 */
package com.neo.neosdk;

import static com.neo.neosdk.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up and forgot password, both reached from the NEO account view of the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Two taps from the login dialog reach the sign-up view: the NEO account view first, then its
     * Sign up link. The login activity is returned.
     */
    private static Activity openSignUp(GameHost host) {
        Activity la = openLogin(host);
        view("Log in with Neo account").performClick();
        view("Sign up").performClick();
        return la;
    }

    @Test
    public void signUpWithItsChecksOnTwoAccounts() throws Exception {
        GameHost host = begin(new GameHost());
        String first = unique("sue"), second = unique("sam");
        Activity la = openSignUp(host);
        la.getWindow().getDecorView().requestLayout(); // as when the keyboard comes up
        host.idle(100);
        AutoCompleteTextView email = (AutoCompleteTextView) field("Email");
        email.setText("sue@g");
        assertEquals("sue@gmail.com", email.getAdapter().getItem(0));
        View submit = button("Sign up");
        assertEquals("Please enter your email and password", toast(host, submit::performClick));
        fill("sue", "abc12345");
        host.idle(1600);
        // "sue" has no @ and a domain, so it fails the e-mail check before the password is looked
        // at.
        assertEquals("Please enter a valid email address", toast(host, submit::performClick));
        fill(first, "abc1234");
        host.idle(1600);
        // "abc1234" has 7 characters, one short; "abcccc12" has 8, but "c" appears four times in a
        // row.
        String rule = "The password must have at least 8 characters, and no character 4 times in a row";
        assertEquals(rule, toast(host, submit::performClick));
        fill(first, "abcccc12");
        host.idle(1600);
        assertEquals(rule, toast(host, submit::performClick));

        // the agreement box: the first tap unticks it and sign-up sends nothing until it is ticked again
        fill(first, "abc12345");
        // The agreement box is the view just before the Terms of Service label.
        View agree = sibling(view("Terms of Service"), -1);
        agree.performClick();
        host.idle(1600);
        // Counting before and after the tap proves that the unticked box stopped the request.
        long signUps = served(host, "/v3/sdk/sign-up");
        submit.performClick();
        host.idle(1600);
        assertEquals(signUps, served(host, "/v3/sdk/sign-up"));
        agree.performClick();
        JSONObject sue = user(next(host, "onLoginSuccess", submit::performClick));
        // A sign-up logs the account straight in; its type is "0" and its username is the e-mail.
        assertEquals("0", sue.getString("type"));
        assertEquals(first, sue.getString("username"));
        logout(host);

        // the back key leads from sign-up to the NEO account view, once
        openSignUp(host);
        // A press and a release make a single back key; the Remember password checkbox shows that
        // the NEO account view is back.
        backKey(KeyEvent.ACTION_DOWN);
        backKey(KeyEvent.ACTION_UP);
        view("Remember password");
        host.idle(1600);
        view("Sign up").performClick();
        fill(second, "sam45678");
        JSONObject sam = user(next(host, "onLoginSuccess", () -> button("Sign up").performClick()));
        // The second sign-up yields a different account.
        assertNotEquals(sue.getString("account"), sam.getString("account"));
        logout(host);

        // the first e-mail again: the server's refusal; back in the login view the new account signs in
        openSignUp(host);
        fill(first, "other123");
        assertEquals("this e-mail is already registered", toast(host, () -> button("Sign up").performClick()));
        ((ViewGroup) view("Terms of Service").getParent()).getChildAt(0).performClick();
        // The login view fills in the last account signed up.
        assertEquals(second, field("Email").getText().toString());
        assertEquals(sam.getString("account"),
                user(next(host, "onLoginSuccess", () -> button("Log in").performClick())).getString("account"));
        logout(host);
    }

    @Test
    public void forgotPassword() throws Exception {
        GameHost host = begin(new GameHost());
        String mail = unique("fay");
        // The account exists before the forgot-password screen is opened, so its e-mail is known
        // to the server.
        account(host, mail, "faypass1");
        openLogin(host);
        view("Log in with Neo account").performClick();
        view("Forgot password?").performClick();
        EditText email = field("Email");
        email.setText("fay");
        // "fay" fails the local e-mail check; the next address passes it but is unknown to the
        // server.
        assertEquals("Please enter a valid email address", toast(host, () -> button("Confirm").performClick()));
        email.setText(unique("nobody"));
        host.idle(1600);
        assertEquals("unknown e-mail", toast(host, () -> button("Confirm").performClick()));
        email.setText(mail);
        host.idle(1600);
        assertEquals("A password reset email has been sent. Please check your inbox." + mail,
                toast(host, () -> button("Confirm").performClick()));
        // After a sent reset e-mail the dialog returns to the login view.
        host.until(() -> GameHost.find(root(), "Remember password") != null);
        closeDialogs();
    }
}
