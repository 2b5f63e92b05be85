/*
 * Drives two players on separate random device ids through the invite flow against the local
 * backend. The inviter reads its code, the invitee redeems it once, and then both sides claim
 * their charge. Switching players means logging out and logging in again with the other device id.
 * Each callback appends a line to out, which next() pops in order.
 */
package com.neo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invite codes between two players. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private final List<String> out = new CopyOnWriteArrayList<>();
    private final NeoSDK sdk = NeoSDK.getInstance();

    private final InviteCallBack invite = new InviteCallBack() {
        public void onSuccess() { out.add("invited"); }
        public void onError(int code, String msg) { out.add("inviteError " + code + " " + msg); }
    };
    private final InvitePeopleCallBack people = new InvitePeopleCallBack() {
        public void onSuccess(String s) { out.add(s); }
        public void onError(int code, String msg) { out.add("listError " + code + " " + msg); }
    };
    private final InviteChargeCallBack charge = new InviteChargeCallBack() {
        public void onSuccess() { out.add("charged"); }
        public void onError(int code, String msg) { out.add("chargeError " + code + " " + msg); }
    };

    @Test
    public void anInviteCodeIsUsedOnceAndBothSidesCharge() throws Exception {
        GameHost host = JobSteps.start(new GameHost());
        // Kept so that the inviter can return as the same device and see its invitee.
        String inviterDevice = UUID.randomUUID().toString();
        try {
            JobSteps.login(host, inviterDevice);
            JobSteps.play(host, "1", "a1");
            sdk.inviterList(people);
            JSONObject mine = new JSONObject(next(host));
            // Before anyone uses the code, the inviter's list is empty.
            String code = mine.getString("inviteCode");
            assertEquals(0, mine.getJSONArray("list").length());
            JobSteps.logout(host);

            JobSteps.login(host, UUID.randomUUID().toString());
            // The invitee's account, which the inviter's list must later contain.
            String invitee = sdk.getUserInfo().getString("account");
            JobSteps.play(host, "2", "b1");
            // An empty code is refused with error 1902020.
            sdk.inviterAddData("", invite);
            assertEquals("inviteError 1902020 inviterCode is null!", next(host));
            host.idle(1100);
            sdk.inviterAddData(code, invite);
            assertEquals("invited", next(host));
            host.idle(1100);
            sdk.inviterAddData(code, invite);
            // A second use of the same code fails with the backend's code 1.
            assertEquals("inviteError 1 inviterAddData error code:1 , msgAn invite code was already used", next(host));

            // each is throttled under its own name: the download link right after the charge
            sdk.beInviterCharge(charge);
            sdk.inviterDownloadUrl(s -> out.add("download " + s));
            // The two results can arrive in either order, so "charged" is removed by value and the
            // one left must be the download link.
            host.until(() -> out.size() == 2);
            assertTrue(out.remove("charged"));
            assertTrue(out.remove(0).startsWith("download http://127.0.0.1:18090/download?gameId="));
            JobSteps.logout(host);

            // Returning on the inviter's device, server and role brings back the inviter's own
            // list.
            JobSteps.login(host, inviterDevice);
            JobSteps.play(host, "1", "a1");
            sdk.inviterList(people);
            assertEquals("[\"" + invitee + "\"]", new JSONObject(next(host)).getJSONArray("list").toString());
            host.idle(1100);
            // After the wait, the inviter's side of the charge also succeeds.
            sdk.inviterCharge(charge);
            assertEquals("charged", next(host));
        } finally {
            JobSteps.logout(host);
        }
    }

    /**
     * Runs the looper until a callback line arrives, then removes the oldest one.
     */
    private String next(GameHost host) {
        host.until(() -> !out.isEmpty());
        return out.remove(0);
    }
}
