/*
 * Runs NeoSDK's bind and reward flows on two fresh accounts, one in e-mail mode started from
 * bindEmail() and one in phone mode started from the user center. The static GameApi.phoneBinding
 * switch selects the mode. After each step bindInfo() asks the SDK for "email isFetch isBind" to
 * show what the server now holds, and claim() walks the reward dialogs. The switch is set back to
 * false at the end, so later tests see e-mail mode.
 */
package com.neo.neosdk;

import static com.neo.neosdk.Player.click;
import static com.neo.neosdk.Player.dialog;
import static com.neo.neosdk.Player.edit;
import static com.neo.neosdk.Player.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.neo.backend.GameApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind an e-mail or a phone number, bind info, claim the bind reward. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void bindAndClaimOnTwoAccounts() {
        GameHost host = new GameHost().init();

        // account 1: e-mail mode, from NeoSDK.bindEmail()
        GameApi.phoneBinding = false;
        String email = Player.signUp(host);
        Player.play(host);
        // A new account has no bound address and neither flag set, so the string starts with a
        // space.
        assertEquals(" false false", bindInfo(host));
        NeoSDK.getInstance().bindEmail();
        View d = dialog();
        edit(d, "Email").setText(email);
        click(d, "Get code", TextView.class);
        // Waits until the backend has issued a code for this address.
        host.until(() -> GameApi.lastCode(email) != null);
        click(d, "OK", Button.class);
        host.until(() -> ShadowToast.showedToast("Please enter the verification code"));
        host.idle(1100); // the SDK ignores a second tap within a second
        // A code with an extra leading character is wrong, and the server answers with code 1.
        edit(d, "Verification code").setText("x" + GameApi.lastCode(email));
        click(d, "OK", Button.class);
        host.until(() -> ShadowToast.showedToast("code:1 , msgInvalid verification code"));
        assertNull(host.event("onbindEmailSuccess"));
        host.idle(1100);
        edit(d, "Verification code").setText(GameApi.lastCode(email));
        click(d, "OK", Button.class);
        host.await("onbindEmailSuccess");
        // The e-mail is now bound while the reward is still unclaimed.
        assertEquals(email + " false true", bindInfo(host));

        claim(host, email);
        host.await("onclaimRewardSuccess");
        claim(host, email); // once only: the server refuses, the dialog closes
        host.until(() -> ShadowToast.showedToast("Reward already claimed"));
        assertEquals(1, host.count("onclaimRewardSuccess"));
        // Claiming sets isFetch, so both flags are now true.
        assertEquals(email + " true true", bindInfo(host));

        // account 2: phone mode (the server offers it), from the user center's bind button
        NeoSDK.getInstance().logout();
        host.await("onLogoutSuccess");
        // From here on the server offers phone binding instead of e-mail.
        GameApi.phoneBinding = true;
        Player.signUp(host);
        Player.play(host);
        assertEquals(" false false", bindInfo(host));
        NeoSDK.getInstance().userCenter();
        // The button keeps its "Bind email" label in phone mode too.
        click(dialog(), "Bind email", Button.class);
        d = dialog();
        click(d, "+1", TextView.class); // the dial code of the language's country, then the popup
        // The dial-code popup's content view holds the ListView as its first child.
        ListView codes = (ListView) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        // Linear search for the row whose item reads exactly "GB (+44)".
        int gb = 0;
        while (!"GB (+44)".equals(codes.getAdapter().getItem(gb))) gb++;
        // Selecting that row makes the dialog show "+44" in place of "+1".
        codes.performItemClick(null, gb, gb);
        assertNotNull(find(d, "+44", TextView.class));
        // Only the last three digits vary: a nanoTime ending in 321 gives 7700900321, and one
        // ending in 7 gives 77009007.
        String phone = "7700900" + (System.nanoTime() % 1000);
        edit(d, "Phone number").setText(phone);
        click(d, "Get code", TextView.class);
        host.until(() -> GameApi.lastCode(phone) != null);
        // The backend records the code-sending form, whose phoneCode is 44 without the plus sign.
        assertEquals("44", host.backend.forms.get("/v3/sdk/send-message").get("phoneCode"));
        edit(d, "Verification code").setText(GameApi.lastCode(phone));
        click(d, "OK", Button.class);
        // A phone bind also fires onbindEmailSuccess, here for the second time.
        host.until(() -> host.count("onbindEmailSuccess") == 2);
        // The phone number is not reported as the email, but isBind is true.
        assertEquals(" false true", bindInfo(host));
        NeoSDK.getInstance().userCenter();
        // Once an account is bound, the user center no longer offers the bind button.
        assertNull(find(dialog(), "Bind email", Button.class));

        claim(host, phone);
        host.until(() -> host.count("onclaimRewardSuccess") == 2);
        // In phone mode the reward claim goes through the bind-mobile-exchange path.
        assertTrue(host.backend.served.contains("/v3/sdk/bind-mobile-exchange"));
        GameApi.phoneBinding = false;
        AccountUi.closeDialogs(); // the user center is still open
    }

    /** claimReward → BindClaimgView showing the bound e-mail or phone → OK → confirmation → Claim. */
    private static void claim(GameHost host, String bound) {
        // Spaces this call past the SDK's one-second window for ignoring a repeated tap.
        host.idle(1100);
        NeoSDK.getInstance().claimReward("1");
        assertNotNull(find(dialog(), bound, TextView.class));
        click(dialog(), "OK", Button.class);
        // Gives the confirmation alert time to show before the latest alert dialog is taken.
        host.idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** getBindInfo → "email isFetch isBind" from BindCallBack.onSuccess. */
    private static String bindInfo(GameHost host) {
        // onFail is recorded as text too, so a failure shows up in the caller's assertEquals
        // message.
        List<String> got = new ArrayList<>();
        NeoSDK.getInstance().getBindInfo("1", new BindCallBack() {
            public void onSuccess(String email, boolean isFetch, boolean isBind) { got.add(email + " " + isFetch + " " + isBind); }
            public void onFail(int code, String error) { got.add("onFail " + code + " " + error); }
        });
        host.until(() -> !got.isEmpty());
        host.idle(300); // the SDK takes the remaining flags and the dial codes after calling back
        return got.get(0);
    }
}
