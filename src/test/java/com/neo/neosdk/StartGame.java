package com.neo.neosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not part of the suite: the name does not match Surefire's *Test includes):
 *   mvn test -Dtest=StartGame
 * Starts the stand-in backend, NeoApplication and GameMainActivity, initialises the SDK from the
 * activity and logs in as a game does (README), and prints what the program shows and sends to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        GameHost host = new GameHost();
        System.out.println("== GameMainActivity view tree\n" + GameHost.tree(host.activity.getWindow().getDecorView(), ""));
        host.activity.ReadReportingParameters();
        host.init();
        NeoSDK.getInstance().login();
        host.until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        host.startNext(host.activity, NeoLoginActivity.class);
        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("== login dialog\n" + GameHost.tree(login.getWindow().getDecorView(), ""));
        GameHost.find(login.getWindow().getDecorView(), "Play as guest").performClick();
        host.await("onLoginSuccess");
        System.out.println("== InitCallBack");
        for (String e : host.events) System.out.println(e);
        System.out.println("== messages to Unity");
        for (String m : UnityPlayer.messages) System.out.println(m);
        System.out.println("== backend requests " + host.backend.served);
    }
}
