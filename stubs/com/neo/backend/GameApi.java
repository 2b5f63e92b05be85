/*
 * Serves the game endpoints of the local backend by binding a handler to each path on the
 * registered NeoBackend and keeping all server-side state in static maps. register must run first:
 * it stores the backend, clears that state and the notices, then binds every route through on().
 * Each bound handler runs inside one lock on GameApi.class, resolves the calling account according
 * to its auth level, and returns a body built by ok, fail or the backend's plain encoder, or raw
 * HTML for the pages. lastCode, inviteCode and the public lists let tests read or shape what the
 * handlers see.
 */
package com.neo.backend;

import com.neo.backend.NeoBackend.Account;
import com.neo.backend.NeoBackend.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in for the SDK's game server (see NeoBackend): the game endpoints. Bind codes
 * and rewards, products and orders, the server list and the roles an account plays, inviter codes,
 * gift codes, VIP level and contact, translation, sensitive words, the notice page and the Discord
 * redirect page. Everything is answered from the request, the small tables below and in-memory
 * state (cleared when a backend registers).
 */
public final class GameApi {
    /**
     * ERR is the generic failure code of most handlers; LOGGED_OUT is sent only by on(), when an
     * auth-2 request matches no account.
     */
    private static final int ERR = 1, LOGGED_OUT = 118;
    /**
     * A fixed Unix time in seconds, reported as first_opentime for every server.
     */
    private static final long OPENED = 1700000000L;

    /** isOpen of get-bind-info: whether phone binding is offered (tests may switch it). */
    public static volatile boolean phoneBinding;
    /** How many gift-code requests still get code 101, "busy, ask again" (tests may set it). */
    public static volatile int giftBusy;
    /** Notices served by GET /notice while now lies between begin_time and end_time (tests may add). */
    public static final List<JSONObject> notices = new CopyOnWriteArrayList<>();
    /** The error-log records the SDK posted. */
    public static final List<JSONObject> logs = new CopyOnWriteArrayList<>();

    // productId, price, micros, title
    private static final Object[][] PRODUCTS = {
            {"com.neo.gem60", "$0.99", 990000L, "60 Gems"},
            {"com.neo.gem300", "$4.99", 4990000L, "300 Gems"},
            {"com.neo.gem980", "$14.99", 14990000L, "980 Gems"},
            {"com.neo.monthcard", "$4.99", 4990000L, "Month Card"}};
    // server_id, server_name, utc_identifier, status (4: under maintenance), type (1 normal, 2 shown in review mode)
    private static final Object[][] SERVERS = {{"0", "S0 Frost", "8", 4, 1},
            {"1", "S1 Dawn", "8", 1, 1}, {"2", "S2 Tide", "8", 1, 1}, {"3", "S3 Ember", "0", 1, 1},
            {"90", "Review", "8", 1, 2}};
    /**
     * Compared after the request's code is trimmed and upper-cased, so " welcome " redeems
     * WELCOME.
     */
    private static final String[] GIFTS = {"WELCOME", "NEO2024", "VIP888"};
    // country, dial code, language
    private static final String[][] DIALS = {{"US", "1", "en"}, {"GB", "44", ""}, {"ID", "62", "id"},
            {"TH", "66", "th"}, {"CN", "86", "cn"}, {"BR", "55", "pt"}};
    /**
     * Each array alternates a source word and its translation, read in pairs at i and i+1; a
     * target language not listed here leaves every word unchanged.
     */
    private static final Map<String, String[]> WORDS = Map.of(
            "es", new String[]{"hello", "hola", "world", "mundo", "thanks", "gracias", "yes", "sí", "friend", "amigo"},
            "fr", new String[]{"hello", "bonjour", "world", "monde", "thanks", "merci", "yes", "oui", "friend", "ami"},
            "id", new String[]{"hello", "halo", "world", "dunia", "thanks", "terima kasih", "yes", "ya", "no", "tidak"},
            "zh", new String[]{"hello", "你好", "world", "世界", "thanks", "谢谢", "yes", "是", "friend", "朋友"});
    /**
     * The keys also decide which /sensitive/ pages are bound and which languages
     * get-sensitive-info accepts; any other language falls back to en.
     */
    private static final Map<String, String[]> SENSITIVE = Map.of(
            "en", new String[]{"idiot", "stupid", "cheat"},
            "cn", new String[]{"笨蛋", "外挂"},
            "id", new String[]{"bodoh", "curang"});

    /**
     * The cancelled and notified flags are set independently; the gateway page ranks notified
     * above cancelled.
     */
    private static final class Order {
        String id, account, productId;
        boolean cancelled, notified;
    }

    /**
     * Receives the account on() resolved, which is null for auth 0, and returns the whole response
     * body.
     */
    private interface Job {
        String run(Request r, Account a) throws Exception;
    }

    /**
     * Set by register before any route is bound; on, ok and fail all read it.
     */
    private static NeoBackend b;
    private static final SecureRandom random = new SecureRandom();
    /**
     * Keying by account and target means a code only binds for the account that asked for it.
     */
    private static final Map<String, String> codes = new HashMap<>();          // account|target -> code
    /**
     * Each new send to a target replaces the stored code, whichever account sent it.
     */
    private static final Map<String, String> lastCodes = new HashMap<>();      // target -> code
    private static final Map<String, Order> orders = new HashMap<>();
    /**
     * Its count per account is the VIP level reported by user-level.
     */
    private static final Map<String, Integer> paid = new HashMap<>();          // account -> notified orders
    /**
     * The inner key means adding the same role on the same server again replaces the earlier
     * entry.
     */
    private static final Map<String, Map<String, JSONObject>> roles = new HashMap<>(); // account -> serverId|roleId -> role
    private static final Map<String, String> inviteCodes = new HashMap<>();    // account -> own invite code
    private static final Map<String, String> codeOwners = new HashMap<>();     // invite code -> account
    private static final Map<String, String> invitedBy = new HashMap<>();      // account -> inviter account
    /**
     * One entry per account and code lets each gift code be used once per account.
     */
    private static final Set<String> gifts = new HashSet<>();                  // account|gift code

    /**
     * Clearing happens under the same lock the handlers take, so no handler sees half-cleared
     * state; calling register again also drops every account's binds, orders, roles and invites.
     */
    public static void register(NeoBackend backend) {
        synchronized (GameApi.class) {
            b = backend;
            // gifts is a Set, not a Map, so it is cleared on its own below.
            for (Map<?, ?> m : List.of(codes, lastCodes, orders, paid, roles, inviteCodes, codeOwners, invitedBy)) {
                m.clear();
            }
            gifts.clear();
        }
        long now = System.currentTimeMillis() / 1000;
        notices.clear();
        // The default notice runs from one minute before registration to 30 days after it; at now
        // = 1000 that is begin 940 and end 2593000.
        notices.add(new JSONObject(Map.of("title", "Welcome", "content", "Welcome to the game!",
                "begin_time", now - 60, "end_time", now + 30 * 86400L)));

        // bind (token endpoints answer 118 for an unknown session: the client logs out)
        on("/v3/sdk/send-code", 2, (r, a) -> sendCode(r, a, r.field("secureEmail")));
        // Uses the same code store as e-mail, keyed by the phone number instead.
        on("/v3/sdk/send-message", 2, (r, a) -> sendCode(r, a, r.field("mobile")));
        on("/v3/sdk/bind-email", 2, (r, a) -> {
            String email = r.field("secureEmail");
            // checkCode consumes the code on success, so the same code cannot bind twice.
            if (!checkCode(a, email, r.field("code"))) {
                return fail(r, ERR, "Invalid verification code");
            }
            a.email = email;
            return b.enc(r, 0, "E-mail bound", 0, new JSONObject().put("bind_email", email));
        });
        on("/v3/sdk/bind-mobile", 2, (r, a) -> {
            String mobile = r.field("mobile");
            if (!checkCode(a, mobile, r.field("code"))) {
                return fail(r, ERR, "Invalid verification code");
            }
            a.mobile = mobile;
            return ok(r, "Phone number bound", "");
        });
        // isBind is 1 when either an e-mail or a phone number is bound; isFetch repeats the e-mail
        // reward flag.
        on("/v3/sdk/get-bind-info", 2, (r, a) -> ok(r, "ok", new JSONObject()
                .put("bindEmail", a.email).put("isBind", a.email.isEmpty() && a.mobile.isEmpty() ? 0 : 1)
                .put("isFetch", a.emailReward ? 1 : 0).put("bindMobile", a.mobile)
                .put("isMobileReward", a.mobileReward ? 1 : 0).put("isEmailReward", a.emailReward ? 1 : 0)
                .put("isOpen", phoneBinding ? 1 : 0)));
        on("/v3/sdk/get-mobile-list", 0, (r, a) -> {
            String lang = r.headers.getOrDefault("lang", "en");
            // The default starts as the first row (US) and is replaced by the last row whose
            // language equals the lang header; "th" gives TH 66, an unlisted "de" keeps US, and an
            // empty header value matches GB.
            JSONObject def = new JSONObject().put(DIALS[0][0], DIALS[0][1]);
            JSONArray list = new JSONArray();
            for (String[] d : DIALS) {
                list.put(new JSONObject().put(d[0], d[1]));
                if (d[2].equals(lang)) {
                    def = new JSONObject().put(d[0], d[1]);
                }
            }
            return ok(r, "ok", new JSONObject().put("default", def).put("list", list));
        });
        // A bound e-mail is required, and a second claim gets code 139 instead of a second reward.
        on("/v3/sdk/bind-exchange", 2, (r, a) -> {
            if (a.email.isEmpty()) {
                return fail(r, ERR, "Bind an e-mail first");
            }
            if (a.emailReward) {
                return fail(r, 139, "Reward already claimed");
            }
            a.emailReward = true;
            return ok(r, "Reward claimed", "");
        });
        // Same rules as bind-exchange, for the phone binding and its own flag.
        on("/v3/sdk/bind-mobile-exchange", 2, (r, a) -> {
            if (a.mobile.isEmpty()) {
                return fail(r, ERR, "Bind a phone number first");
            }
            if (a.mobileReward) {
                return fail(r, 139, "Reward already claimed");
            }
            a.mobileReward = true;
            return ok(r, "Reward claimed", "");
        });

        // pay
        on("/v3/product/get-products", 0, (r, a) -> {
            JSONArray ids = new JSONArray();
            for (Object[] p : PRODUCTS) {
                ids.put(p[0]);
            }
            return ok(r, "ok", ids);
        });
        // Price and micros come from the table; the currency is always USD.
        on("/v3/product/product-list", 0, (r, a) -> {
            JSONArray list = new JSONArray();
            for (Object[] p : PRODUCTS) {
                list.put(new JSONObject().put("productId", p[0]).put("type", "inapp").put("price", p[1])
                        .put("price_amount_micros", p[2]).put("price_currency_code", "USD")
                        .put("title", p[3]).put("description", p[3] + " for your account"));
            }
            return ok(r, "ok", list);
        });
        // An unknown product fails before anything is stored.
        on("/v3/order/create-order", 2, (r, a) -> {
            if (product(r.field("productId")) == null) {
                return fail(r, ERR, "Unknown product " + r.field("productId"));
            }
            Order o = new Order();
            // The id is "NEO", the current milliseconds, then the stored-order count plus one;
            // with two orders stored, "3" follows the milliseconds.
            o.id = "NEO" + System.currentTimeMillis() + (orders.size() + 1);
            o.account = a.account;
            o.productId = r.field("productId");
            orders.put(o.id, o);
            return ok(r, "ok", new JSONObject().put("orderId", o.id));
        });
        // order() answers null for an order of another account, so one account cannot cancel
        // another's; a notified order can still be marked cancelled.
        on("/v3/order/cancel-order", 2, (r, a) -> {
            Order o = order(r, a);
            if (o == null) {
                return fail(r, ERR, "Unknown order");
            }
            o.cancelled = true;
            return ok(r, "Order cancelled", "");
        });
        // The first notify counts the order toward the account's VIP level (merge starts the count
        // at 1); any repeat gets 715 and counts nothing.
        on("/v3/order/google-notify", 2, (r, a) -> {
            Order o = order(r, a);
            if (o == null) {
                return fail(r, ERR, "Unknown order");
            }
            if (o.notified) {
                return fail(r, 715, "Order already delivered");
            }
            o.notified = true;
            paid.merge(a.account, 1, Integer::sum);
            return ok(r, "ok", "");
        });
        // Needs no account and looks up any order by id; status shows paid, else cancelled, else
        // pending.
        on("/payment/gateway/index", 0, (r, a) -> {
            Order o = orders.get(r.field("orderId"));
            Object[] p = o == null ? null : product(o.productId);
            return "<html><body><h3>Payment</h3>" + (p == null ? "<p>Order not found</p>"
                    : "<p>Order " + o.id + "</p><p>" + p[3] + " - " + p[1] + "</p><p>Status: "
                    + (o.notified ? "paid" : o.cancelled ? "cancelled" : "pending") + "</p>") + "</body></html>";
        });

        // servers
        on("/v3/servers/list", 0, (r, a) -> {
            String serverId = r.field("serverId"), columns = r.field("columns");
            boolean review = r.field("type").equals("2");
            // num turns a missing or non-numeric value into the default and clamps anything below
            // 1 to 1.
            int page = num(r.field("pageNum"), 1), limit = num(r.field("limit"), 10), n = 0;
            JSONArray rows = new JSONArray();
            // type 2 lists only review servers, any other type only normal ones; n counts matches
            // so the first (page-1)*limit are skipped. With page 2 and limit 2 the normal matches
            // come as S3, S2, S1, S0, so S1 and S0 are returned.
            for (int i = SERVERS.length - 1; i >= 0; i--) { // newest first
                Object[] s = SERVERS[i];
                if ((serverId.isEmpty() || serverId.equals(s[0])) && review == s[4].equals(2)
                        && n++ >= (page - 1) * limit && rows.length() < limit) {
                    rows.put(pick(server(s), columns));
                }
            }
            // The plain body is reparsed so game_status can be added beside it.
            return new JSONObject(b.plain(0, "ok", 0, rows)).put("game_status", 1).toString();
        });
        // An account with no roles gets an empty list.
        on("/v3/servers/my-servers", 1, (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject role : roles.getOrDefault(a.account, Map.of()).values()) {
                list.put(pick(role, r.field("columns")));
            }
            return ok(r, "ok", list);
        });
        on("/v3/servers/add-my-servers", 1, (r, a) -> {
            Object[] s = serverRow(r.field("serverId"));
            if (s == null) {
                return fail(r, ERR, "Unknown server " + r.field("serverId"));
            }
            JSONObject ext;
            try {
                // The MIME decoder skips line breaks and other characters outside the Base64
                // alphabet; ext must decode to a JSON object, and its missing level, job or img
                // become empty strings.
                ext = new JSONObject(new String(Base64.getMimeDecoder().decode(r.field("ext")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return fail(r, ERR, "Bad ext");
            }
            JSONObject role = server(s).put("role_id", r.field("roleId")).put("role_name", r.field("roleName"))
                    .put("level", ext.optString("level")).put("job", ext.optString("job")).put("img", ext.optString("img"));
            roles.computeIfAbsent(a.account, k -> new HashMap<>()).put(s[0] + "|" + r.field("roleId"), role);
            return ok(r, "ok", "");
        });
        on("/v3/servers/del-my-server", 1, (r, a) -> {
            String serverId = r.field("serverId"), roleId = r.field("roleId");
            // An empty serverId or roleId matches every role, so both empty removes all of the
            // account's roles; an account with no roles removes from a throwaway map and gets "No
            // such role". An emptied role map stays in roles, so user-level still reports
            // isQuestionnaire 1.
            boolean removed = roles.getOrDefault(a.account, new HashMap<>()).values().removeIf(role ->
                    (serverId.isEmpty() || serverId.equals(role.optString("server_id")))
                            && (roleId.isEmpty() || roleId.equals(role.optString("role_id"))));
            return removed ? ok(r, "ok", "") : fail(r, ERR, "No such role");
        });

        // inviter
        on("/v3/inviter/add-data", 1, (r, a) -> {
            // codeOwners only knows codes already made by inviteCode, and an account's own code is
            // refused.
            String inviter = codeOwners.get(r.field("inviteCode"));
            if (inviter == null || inviter.equals(a.account)) {
                return fail(r, ERR, "Unknown invite code");
            }
            // An account can be invited once; a second code is refused even from another inviter.
            if (invitedBy.containsKey(a.account)) {
                return fail(r, ERR, "An invite code was already used");
            }
            invitedBy.put(a.account, inviter);
            return ok(r, "ok", "");
        });
        on("/v3/inviter/list", 1, (r, a) -> {
            JSONArray list = new JSONArray();
            invitedBy.forEach((invitee, inviter) -> {
                if (inviter.equals(a.account)) {
                    list.put(invitee);
                }
            });
            // Calling inviteCode here makes the account's code on its first listing.
            return ok(r, "ok", new JSONObject().put("inviteCode", inviteCode(a.account))
                    .put("inviter", invitedBy.getOrDefault(a.account, "")).put("list", list));
        });
        on("/v3/inviter/charge", 1, (r, a) -> {
            // type 1 asks whether the account has invited anyone, type 2 whether it was invited;
            // any other type fails.
            boolean can = r.field("type").equals("1") ? invitedBy.containsValue(a.account)
                    : r.field("type").equals("2") && invitedBy.containsKey(a.account);
            return can ? ok(r, "ok", "") : fail(r, ERR, "Nothing to charge");
        });
        on("/v3/inviter/download", 0, (r, a) -> ok(r, "ok", NeoBackend.BASE + "/download?gameId=" + r.field("gameId")));
        on("/download", 0, (r, a) -> "<html><body><h3>Download</h3><p>Game " + r.field("gameId") + "</p></body></html>");

        // gift, VIP, contact
        on("/v3/gift", 1, (r, a) -> {
            // Busy answers are counted down before any other check, so they neither use nor test a
            // gift code.
            if (giftBusy > 0) {
                giftBusy--;
                return fail(r, 101, "Busy, ask again");
            }
            String code = r.field("code").trim().toUpperCase();
            if (!List.of(GIFTS).contains(code)) {
                return fail(r, ERR, "Unknown gift code");
            }
            if (!gifts.add(a.account + "|" + code)) {
                return fail(r, 141, "Gift code already used");
            }
            return ok(r, "ok", "");
        });
        on("/v3/sdk/user-level", 1, (r, a) -> {
            // Each notified order adds one level; any level above 0 turns on VIP and contact.
            int level = paid.getOrDefault(a.account, 0);
            return ok(r, "ok", new JSONObject().put("isVip", level > 0 ? 1 : 0).put("isContactWay", level > 0 ? 1 : 0)
                    .put("isQuestionnaire", roles.containsKey(a.account) ? 1 : 0).put("level", level));
        });
        on("/v3/sdk/get-contact", 1, (r, a) -> ok(r, "ok",
                new JSONObject().put("message", NeoBackend.BASE + "/support/contact?account=" + a.account)));

        // translation, sensitive words
        on("/translator/v3", 0, (r, a) -> {
            String to = r.field("to"), text;
            try {
                // The text is URL-safe Base64 with whitespace removed first; text using '+' or '/'
                // fails to decode and is rejected.
                text = new String(Base64.getUrlDecoder().decode(r.field("text").replaceAll("\\s", "")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return fail(r, ERR, "text is not Base64");
            }
            // An empty text field decodes to an empty string, so it reaches this check and not the
            // decode error.
            if (text.isEmpty() || to.isEmpty()) {
                return fail(r, ERR, text.isEmpty() ? "No text to translate" : "No target language");
            }
            // "cn" uses the "zh" table.
            String[] table = WORDS.getOrDefault(to.equals("cn") ? "zh" : to, new String[0]);
            StringBuilder out = new StringBuilder("[" + to + "]");
            // Words are split on single spaces and the last matching pair wins,
            // case-insensitively; "Hello friend" to "fr" gives "[fr] bonjour ami", and to "de"
            // gives "[de] Hello friend".
            for (String w : text.split(" ")) {
                String t = w;
                for (int i = 0; i < table.length; i += 2) {
                    if (table[i].equalsIgnoreCase(w)) {
                        t = table[i + 1];
                    }
                }
                out.append(' ').append(t);
            }
            return ok(r, "ok", out.toString());
        });
        // the word list of a language is a file, one word a line; the reply names it with its MD5
        on("/v3/sdk/get-sensitive-info", 0, (r, a) -> {
            String lang = SENSITIVE.containsKey(r.field("language")) ? r.field("language") : "en";
            // The hash is taken over exactly the text the /sensitive/ page serves; BigInteger's
            // hex drops leading zeros, so it can be shorter than 32 digits.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(wordList(lang).getBytes(StandardCharsets.UTF_8));
            return ok(r, "ok", new JSONObject().put("url", NeoBackend.BASE + "/sensitive/" + lang)
                    .put("md5", new BigInteger(1, md5).toString(16)));
        });
        // One page per language key, each serving the list that its MD5 above was taken over.
        for (String lang : SENSITIVE.keySet()) {
            on("/sensitive/" + lang, 0, (r, a) -> wordList(lang));
        }

        // the SDK's error-log records (log.Collections), kept for reading
        on("/v3/sdk/index", 0, (r, a) -> {
            // All form fields of the request are kept as one record, and the answer is plain.
            logs.add(new JSONObject(r.form));
            return b.plain(0, "ok", 0, "");
        });

        // pages
        on("/notice", 0, (r, a) -> {
            long t = System.currentTimeMillis() / 1000;
            JSONArray list = new JSONArray();
            for (JSONObject o : notices) {
                // Both ends of the window are inclusive, and notices are read at request time, so
                // ones added later appear at once.
                if (o.optLong("begin_time") <= t && t <= o.optLong("end_time")) {
                    list.put(o);
                }
            }
            return b.plain(0, "ok", 0, list);
        });
        // An empty or missing code field counts as a failed sign-in.
        on("/discord/callback", 0, (r, a) -> "<html><body><p>Discord sign-in "
                + (r.field("code").isEmpty() ? "failed" : "done") + ", return to the game.</p></body></html>");
    }

    private static String wordList(String lang) {
        // Ends with a newline, so ["bodoh", "curang"] becomes "bodoh\ncurang\n".
        return String.join("\n", SENSITIVE.get(lang)) + "\n";
    }

    /** The verification code that was last sent to this e-mail address or phone number. */
    public static synchronized String lastCode(String target) {
        return lastCodes.get(target);
    }

    /** The account's own invite code, made on first use. */
    public static synchronized String inviteCode(String account) {
        // The number comes from the map size before insertion, so the first code is INV100001 and
        // the second INV100002; register clears both maps, so numbering starts again.
        return inviteCodes.computeIfAbsent(account, k -> {
            String code = "INV" + (100001 + inviteCodes.size());
            codeOwners.put(code, account);
            return code;
        });
    }

    /** auth 0: none; 1: the account must exist (no token sent); 2: account and token must match. */
    private static void on(String path, int auth, Job job) {
        b.route(path, r -> {
            synchronized (GameApi.class) {
                Account a = auth == 2 ? b.account(r) : auth == 1 ? b.accounts.get(r.field("account")) : null;
                if (auth == 2 && a == null) {
                    return fail(r, LOGGED_OUT, "Login expired, please sign in again");
                }
                if (auth == 1 && a == null) {
                    return fail(r, ERR, "Unknown account");
                }
                return job.run(r, a);
            }
        });
    }

    /**
     * Success is code 0 with 0 as the fourth value.
     */
    private static String ok(Request r, String msg, Object data) {
        return b.enc(r, 0, msg, 0, data);
    }

    /**
     * Failures carry 1 as the fourth value and empty data.
     */
    private static String fail(Request r, int code, String msg) {
        return b.enc(r, code, msg, 1, "");
    }

    private static String sendCode(Request r, Account a, String target) {
        // An empty target fails before a code is made or stored.
        if (target.isEmpty()) {
            return fail(r, ERR, "Nothing to send the code to");
        }
        // Six digits, zero-padded, so 4821 becomes "004821"; a new code replaces the account's
        // earlier one for that target.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(a.account + "|" + target, code);
        lastCodes.put(target, code);
        return ok(r, "Verification code sent to " + target, "");
    }

    private static boolean checkCode(Account a, String target, String code) {
        // remove(key, value) removes only on an exact match, so a wrong code leaves the stored one
        // in place and a right one works only once; an empty code never matches.
        return !code.isEmpty() && codes.remove(a.account + "|" + target, code);
    }

    /**
     * null for an id not in the table.
     */
    private static Object[] product(String id) {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * null when the id is unknown or the order belongs to another account.
     */
    private static Order order(Request r, Account a) {
        Order o = orders.get(r.field("orderId"));
        return o != null && o.account.equals(a.account) ? o : null;
    }

    /**
     * null for an unknown server id.
     */
    private static Object[] serverRow(String id) {
        for (Object[] s : SERVERS) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Every server points at the same local socket address and port; status and type come from the
     * table row.
     */
    private static JSONObject server(Object[] s) throws Exception {
        return new JSONObject().put("server_id", s[0]).put("server_name", s[1]).put("first_opentime", OPENED)
                .put("utc_identifier", s[2]).put("status", s[3]).put("socket_domain", "127.0.0.1")
                .put("socket_port", "9000").put("type", s[4]);
    }

    /** The requested '|'-separated columns of a row; the whole row when none of them is known. */
    private static JSONObject pick(JSONObject row, String columns) throws Exception {
        // An empty column list splits to one empty name, which matches nothing, so the whole row
        // is returned; "server_id|foo" returns only server_id.
        JSONObject out = new JSONObject();
        for (String c : columns.split("\\|")) {
            if (row.has(c)) {
                out.put(c, row.get(c));
            }
        }
        return out.length() == 0 ? row : out;
    }

    /**
     * "0" and "-3" become 1; an empty or non-numeric value gives the default.
     */
    private static int num(String s, int def) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
