/*
 * Drives NeoSDK's server calls against the backend held by GameHost and checks both what reaches
 * the game's callbacks and which backend paths were requested. Every callback in the class appends
 * one string to the shared out list, and next() waits for the oldest entry and removes it, so each
 * assertion consumes exactly one answer in arrival order. count() tallies a path in backend.served
 * to tell a call that reached the server from one answered locally or dropped. Tests that change
 * review, initOverrides or a route put the backend back in a finally block.
 */
package com.neo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.neo.backend.NeoBackend;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Server lists, entering a server, roles and levels, my servers, maintenance. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    /**
     * Callbacks append while next() removes from the front; a copy-on-write list lets both happen
     * without a lock.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    private final NeoSDK sdk = NeoSDK.getInstance();

    /**
     * Each answer is tagged with the callback that produced it ("list ", "my ", "listFail ",
     * "connect" and so on), so one list can hold them all. json() strips only the "list " tag.
     */
    private final ServersCallBack servers = new ServersCallBack() {
        public void onServersListSuccess(String s) { out.add("list " + s); }
        public void onMyServersListSucess(String s) { out.add("my " + s); }
        public void onServersListFail(int code, String msg) { out.add("listFail " + code + " " + msg); }
        public void onMyServersListFail(int code, String msg) { out.add("myFail " + code + " " + msg); }
        public void onConnectServerSucess() { out.add("connect"); }
        public void onConnectServerFail(int code, String msg) { out.add("connectFail " + code + " " + msg); }
    };

    /**
     * Collects operateServerData's outcome as "operated" or "operateError code msg".
     */
    private final OperateCallBack operate = new OperateCallBack() {
        public void onSuccess() { out.add("operated"); }
        public void onError(int code, String msg) { out.add("operateError " + code + " " + msg); }
    };

    @Test
    public void serverListsInPagesAndRecommended() throws Exception {
        GameHost host = JobSteps.start(new GameHost());
        sdk.getRecommendServers(servers);
        // The recommended list arrives through the ordinary list callback; isRecommend "1" is what
        // tells it apart.
        JSONObject recommended = json(next(host));
        assertEquals("1", recommended.getString("isRecommend"));
        assertEquals("3", rows(recommended).getJSONObject(0).getString("server_id"));

        // (serverId, utc, columns, page, limit, type): every server of type 1, newest first
        sdk.getServersList("", "all", "server_id|server_name", "1", "10", "1", servers);
        // With type 1, page 1 and limit 10, all four servers fit on one page.
        JSONObject all = json(next(host));
        assertEquals("0", all.getString("isRecommend"));
        assertEquals("[3, 2, 1, 0]", ids(all));
        // the same list again within 3 s is answered from the cache, without a request
        int requests = count(host, "/v3/servers/list");
        sdk.getServersList("", "all", "server_id|server_name", "1", "10", "1", servers);
        assertEquals("[3, 2, 1, 0]", ids(json(next(host))));
        assertEquals(requests, count(host, "/v3/servers/list"));

        // the short form has no server id: (utc, columns, page, limit, type)
        sdk.getServersList("8", "server_id|server_name", "2", "2", "1", servers);
        // Four servers, newest first, are [3, 2, 1, 0]; with limit 2, page 1 is [3, 2] and page 2
        // is [1, 0].
        assertEquals("[1, 0]", ids(json(next(host))));
    }

    @Test
    public void reviewModeListsOnlyReviewServers() throws Exception {
        GameHost host = new GameHost();
        // The flag is set before start so that the check-status answer during init already reports
        // review; finally clears it for other tests.
        host.backend.review = true;
        try {
            JobSteps.start(host);
            assertTrue(sdk.isReview());
            sdk.getServersList("", "all", "server_id|server_name", "1", "10", "1", servers);
            // The list in review holds server 90 alone, not the four ordinary servers.
            assertEquals("[90]", ids(json(next(host))));
        } finally {
            host.backend.review = false;
        }
    }

    @Test
    public void rolesOnTwoServersLevelsAndMyServers() throws Exception {
        GameHost host = new GameHost();
        // The init data's add_my_server_rule lists the levels at which levelUp reports a role.
        host.backend.initOverrides.put("add_my_server_rule", "10,20,30");
        try {
            JobSteps.guest(host);
            // Baseline for add-my-servers; every later check is relative to it.
            int added = count(host, "/v3/servers/add-my-servers");
            // a role without an entered server is refused: no server id in the game data
            sdk.setRoleData("r1", "Hero", "5", "warrior", "S2");
            // Gives the refusal's toast time to appear before it is read.
            host.idle(300);
            assertEquals("Code:1902009\nGame data is not set", String.valueOf(ShadowToast.getTextOfLatestToast()));
            assertEquals(added, count(host, "/v3/servers/add-my-servers"));

            JSONObject entered = json(enter(host, "2"));
            // The enter answer is returned raw by enterCallBack, so its JSON parses directly.
            assertEquals("127.0.0.1", rows(entered).getJSONObject(0).getString("socket_domain"));
            // a second server within 5 s is dropped without an answer
            sdk.enterServer("1", JobSteps.COLUMNS, enterCallBack());
            host.idle(500);
            assertEquals(0, out.size());
            // Together with the 500 ms above, 1600 ms pass before the role is set, the same gap
            // the test leaves between its other SDK calls.
            host.idle(1100);
            sdk.setRoleData("r1", "Hero", "5", "warrior", "S2");
            // A role set after entering server 2 is reported once; server 2 and r1 become one "my
            // server" entry.
            host.until(() -> count(host, "/v3/servers/add-my-servers") == added + 1);

            enter(host, "1");
            host.idle(1600);
            sdk.setRoleData("r2", "Mage", "12", "mage", "S1");
            // The second role, on server 1, adds a second entry, so the count is now added + 2.
            host.until(() -> count(host, "/v3/servers/add-my-servers") == added + 2);
            // a level in add_my_server_rule is reported: (roleId, level, job, img)
            host.idle(1600);
            sdk.levelUp("r2", "20", "mage", "S1", servers);
            // A reported level answers through onConnectServerSucess, tagged "connect", and makes
            // the third add-my-servers request.
            assertEquals("connect", next(host));
            // a level between the rule's entries is not, nor a role that is not the current one
            host.idle(1600);
            sdk.levelUp("r2", "25", "mage", "S1", servers);
            host.idle(1600);
            sdk.levelUp("r1", "30", "warrior", "S2", servers);
            host.idle(1000);
            // Still added + 3: neither 25 nor the call for r1 (the current role is r2) caused a
            // request.
            assertEquals(added + 3, count(host, "/v3/servers/add-my-servers"));
            assertEquals(0, out.size());

            sdk.getMyServerList("server_id|role_id|level", servers);
            // r2's level reads 20, not the 12 it was set with, so the reported level replaced it.
            // sorted() fixes the row order, which the assertion would otherwise depend on.
            assertEquals("my [{\"server_id\":\"2\",\"role_id\":\"r1\",\"level\":\"5\"},"
                    + "{\"server_id\":\"1\",\"role_id\":\"r2\",\"level\":\"20\"}]", sorted(next(host)));

            // (serverId, roleId, operation): the entry goes; a second time there is none to remove
            sdk.operateServerData("2", "r1", "1", operate);
            assertEquals("operated", next(host));
            host.idle(1600);
            sdk.operateServerData("2", "r1", "1", operate);
            // With the entry gone, the server answers code 1.
            assertEquals("operateError 1 No such role", next(host));
            host.idle(1600);
            sdk.getMyServerList("server_id|role_id", servers);
            // Only server 1's entry is left after the removal.
            assertEquals("my [{\"server_id\":\"1\",\"role_id\":\"r2\"}]", next(host));
        } finally {
            host.backend.initOverrides.clear();
            // Logging out after the cleanup keeps the guest session from reaching the next test.
            JobSteps.logout(host);
        }
    }

    @Test
    public void gameInfoErrorWithoutDataReachesTheGame() {
        GameHost host = JobSteps.start(new GameHost());
        // The original handler is kept so finally can restore it.
        NeoBackend.Handler info = host.backend.handler("/v3/sdk/get-game-info");
        // An error reply with no data field; the test checks that it still reaches the game's
        // onGameInfoFail with its code and message.
        host.backend.route("/v3/sdk/get-game-info", r -> "{\"code\":5,\"msg\":\"game closed\",\"type\":1}");
        try {
            sdk.refreshGameInfo();
            assertEquals("onGameInfoFail 5 game closed", host.await("onGameInfoFail"));
        } finally {
            host.backend.route("/v3/sdk/get-game-info", info);
        }
    }

    @Test
    public void maintenanceKeepsListsClosedUntilTheGameOpens() throws Exception {
        GameHost host = new GameHost();
        // status "0" in the init data puts the game under maintenance from the start.
        host.backend.initOverrides.put("status", "0");
        try {
            JobSteps.start(host);
            sdk.isInMaintain(maintain());
            // Under maintenance with no end time, the end is reported as 0.
            assertEquals("inMaintain true 0", next(host));
            closed(host, "The game is under maintenance, please try again later");

            // maintenance ends in an hour: each refused call asks get-game-info again, the next follows it
            long opens = System.currentTimeMillis() / 1000 + 3750;
            host.backend.initOverrides.put("status", "1");
            host.backend.initOverrides.put("maintain_time", String.valueOf(opens));
            closed(host, "The game is under maintenance");
            // opens is 3750 s ahead: 3750 / 60 = 62.5 min, shown as "1 h 2 min".
            closed(host, "Server opens in 1 h 2 min");
            sdk.refreshGameInfo();
            // The refresh hands the game the new status and the exact end time sent as
            // maintain_time.
            assertEquals("onGameInfoSuccess 1 " + opens, host.await("onGameInfoSuccess"));
            sdk.isInMaintain(maintain());
            assertEquals("inMaintain true " + opens, next(host));

            host.backend.initOverrides.clear();
            // This refusal still shows the countdown it already held; the game info it fetches has
            // no maintenance, so the next list call goes through.
            closed(host, "Server opens in");
            sdk.getServersList("", "all", "server_id", "1", "10", "1", servers);
            assertEquals("[3, 2, 1, 0]", ids(json(next(host))));
            sdk.isInMaintain(maintain());
            assertEquals("inMaintain false 0", next(host));

            // a server under maintenance (status 4) is entered with no data
            assertEquals("", json(enter(host, "0")).getString("data"));
            // A server with status 4 still answers the enter call, but with empty data and this
            // toast.
            assertEquals("The server is under maintenance and the server is not opened!",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            host.backend.initOverrides.clear();
        }
    }

    /** A list call the SDK refuses with the toast; it refreshes the game info instead. */
    private void closed(GameHost host, String toast) {
        // Counts taken before the call: the refused call must add a get-game-info request and no
        // list request.
        int lists = count(host, "/v3/servers/list"), infos = count(host, "/v3/sdk/get-game-info");
        sdk.getServersList("", "all", "server_id", "1", "10", "1", servers);
        // The refused call is detected by the game-info request it triggers, since no callback
        // answers it.
        host.until(() -> count(host, "/v3/sdk/get-game-info") > infos);
        // Gives the toast time to appear before it is read.
        host.idle(300);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast));
        assertEquals(lists, count(host, "/v3/servers/list"));
        // The servers callback must have received nothing.
        assertEquals(0, out.size());
    }

    /**
     * Returns the enter answer exactly as the SDK delivered it, with no tag.
     */
    private String enter(GameHost host, String serverId) {
        JobSteps.enterServer(host, serverId, enterCallBack());
        return next(host);
    }

    private EnterServersCallBack enterCallBack() {
        // A new callback per call; success adds the bare answer, so json() reads it directly,
        // while failure is tagged "enterFail".
        return new EnterServersCallBack() {
            public void onServersListSuccess(String s) { out.add(s); }
            public void onServersListFail(int code, String msg) { out.add("enterFail " + code + " " + msg); }
        };
    }

    private InMaintainCallBack maintain() {
        return new InMaintainCallBack() {
            // Records the flag and the end time, with 0 when no end is known.
            public void onSuccess(boolean in, long end) { out.add("inMaintain " + in + " " + end); }
            public void onError(int code, String msg) { out.add("inMaintainError " + code + " " + msg); }
        };
    }

    /** The next answer to reach a callback (taken off the list). */
    private String next(GameHost host) {
        host.until(() -> !out.isEmpty());
        // Removing the oldest answer keeps later next() calls in step with the order the answers
        // arrived.
        return out.remove(0);
    }

    private static int count(GameHost host, String path) {
        // Counts how many times the backend served this path so far.
        return Collections.frequency(host.backend.served, path);
    }

    private static JSONObject json(String answer) {
        try {
            // "list " is five characters; enter answers carry no tag and are parsed as they are.
            return new JSONObject(answer.startsWith("list ") ? answer.substring(5) : answer);
        } catch (Exception e) {
            // A reply that isn't JSON fails the test with the reply itself as the message.
            throw new AssertionError(answer, e);
        }
    }

    private static JSONArray rows(JSONObject o) {
        // optJSONArray gives null when data is missing or isn't an array.
        return o.optJSONArray("data");
    }

    private static String ids(JSONObject o) {
        List<String> ids = new java.util.ArrayList<>();
        // Reads server_id from each row in list order, so the string also checks the order.
        for (int i = 0; i < rows(o).length(); i++) ids.add(rows(o).optJSONObject(i).optString("server_id"));
        return ids.toString();
    }

    /** "my [rows]" with the rows ordered by server id, descending. */
    private static String sorted(String my) throws Exception {
        // Drops the "my " tag (three characters) to reach the JSON array.
        JSONArray a = new JSONArray(my.substring(3));
        List<JSONObject> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        // Compares ids as strings, descending: "2" comes before "1", and "10" would come before
        // "2".
        l.sort((x, y) -> y.optString("server_id").compareTo(x.optString("server_id")));
        return "my " + new JSONArray(l);
    }
}
