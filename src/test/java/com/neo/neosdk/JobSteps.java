package com.neo.neosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import java.util.Collections;
import java.util.UUID;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps the job tests share: the game's start as a guest, entering a server with a role, the end. */
final class JobSteps {
    static final String COLUMNS = "server_id|server_name|socket_domain|socket_port";

    private JobSteps() {
    }

    /** Inits the SDK as the game does; the SDK drops an init within 1 s of the last one (the previous test's). */
    static GameHost start(GameHost host) {
        host.idle(1100);
        return host.init();
    }

    /** Inits the SDK and logs in as the guest of a new device. */
    static GameHost guest(GameHost host) {
        start(host);
        login(host, UUID.randomUUID().toString());
        return host;
    }

    /** NeoSDK.login() on the given device, then the guest button of the login dialog. */
    static void login(GameHost host, String deviceId) {
        ReflectionHelpers.setStaticField(NeoUtils.class, "advertisingId", deviceId);
        host.events.removeIf(e -> e.startsWith("onLoginSuccess"));
        NeoSDK.getInstance().login();
        host.until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        host.startNext(host.activity, NeoLoginActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        GameHost.find(d.getWindow().getDecorView(), "Play as guest").performClick();
        host.await("onLoginSuccess");
    }

    /** enterServer once 5 s have passed since the last server lookup (ServersManager drops it sooner). */
    static void enterServer(GameHost host, String serverId, EnterServersCallBack cb) {
        host.waitServerThrottle();
        NeoSDK.getInstance().enterServer(serverId, COLUMNS, cb);
    }

    /** Enters the server and reports the role on it: the game data that the role's jobs need. */
    static void play(GameHost host, String serverId, String roleId) {
        boolean[] entered = {false};
        enterServer(host, serverId, new EnterServersCallBack() {
            public void onServersListSuccess(String s) { entered[0] = true; }
            public void onServersListFail(int code, String msg) { throw new AssertionError(msg); }
        });
        host.until(() -> entered[0]);
        host.idle(300);
        int reports = Collections.frequency(host.backend.served, "/v3/servers/add-my-servers");
        NeoSDK.getInstance().setRoleData(roleId, "Hero " + roleId, "1", "warrior", "S" + serverId);
        host.until(() -> Collections.frequency(host.backend.served, "/v3/servers/add-my-servers") > reports);
    }

    /** Logs out so the next test starts without a user or game data. */
    static void logout(GameHost host) {
        AccountUi.logout(host);
        host.idle(1100);
    }
}
