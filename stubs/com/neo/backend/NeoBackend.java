package com.neo.backend;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's game and account server (cannot be had): a small HTTP server on
 * 127.0.0.1:PORT speaking the SDK's wire protocol (form bodies, SIGN header with the RSA-wrapped
 * iv + key, AES "data" fields). It answers from in-memory state: accounts, sessions, Discord
 * refresh tokens and the init object. This file serves check-update, init, time, IP, the account endpoints
 * and the CDN's hot-update files;
 * GameApi registers the game endpoints (pay, servers, bind, ...).
 */
public final class NeoBackend {
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static final int ERROR = 1;
    private static volatile NeoBackend instance;

    public interface Handler {
        String handle(Request r) throws Exception;
    }

    public static final class Request {
        public final String method, path;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JSONObject payload;
        public String key, iv;
        private final String remote;

        private Request(String method, String path, String remote) {
            this.method = method;
            this.path = path;
            this.remote = remote;
        }

        public String field(String name) {
            if (payload != null && payload.has(name)) {
                return String.valueOf(payload.opt(name));
            }
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    public static final class Account {
        public String account, token, username, password, type, nickName, deviceId, email = "", mobile = "";
        public boolean upgraded, emailReward, mobileReward;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<String> served = new CopyOnWriteArrayList<>();
    /** The plain form fields of the last request to each path. */
    public final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();
    public final Map<String, String> initOverrides = new ConcurrentHashMap<>();
    public volatile int initErrorCode;
    /** Review mode: check-status answers status 0 (tests may switch it). */
    public volatile boolean review;
    /** The game's latest version and the oldest one it still accepts; check-update answers from them. */
    public volatile String latestVersion = "1.0.0", oldestVersion = "1.0.0";
    /** The CDN's part: the files it holds, by path under CDN; any other path there is a 404. */
    public static final String CDN = "/cdn/";
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The hot-update resource published in the init object (version 0: none) and the path of its file. */
    public volatile int hotVersion;
    public volatile String hotPath = "";

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, String> discordTokens = new ConcurrentHashMap<>();
    /** The digits of the last captcha each client address was shown; one use each. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Wrong passwords in a row per e-mail; from the third on, sign-in wants a captcha. */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final AtomicInteger nextAccount = new AtomicInteger(10001);
    private final ServerSocket server = new ServerSocket();
    private final ExecutorService executor;

    private NeoBackend() throws Exception {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "NeoBackend");
            t.setDaemon(true);
            return t;
        });
    }

    public static synchronized NeoBackend start() {
        if (instance == null) {
            try {
                NeoBackend b = new NeoBackend();
                b.registerOwnRoutes();
                GameApi.register(b);
                b.executor.execute(b::accept);
                instance = b;
            } catch (Exception e) {
                throw new RuntimeException("NeoBackend start failed", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            try {
                instance.server.close();
            } catch (IOException ignored) {
            }
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public static NeoBackend get() {
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("NeoBackend listening on " + BASE);
        Thread.currentThread().join();
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** The handler that answers a path now, for a test that answers differently for a while. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    public String enc(Request r, int code, String msg, int type, Object data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(r.key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(r.iv.getBytes(StandardCharsets.UTF_8)));
            byte[] ct = c.doFinal(data.toString().getBytes(StandardCharsets.UTF_8));
            return plain(code, msg, type, Base64.getEncoder().encodeToString(ct));
        } catch (Exception e) {
            throw new RuntimeException("enc failed (unsigned request?)", e);
        }
    }

    public String plain(int code, String msg, int type, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("type", type).put("data", data).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Account account(Request r) {
        Account a = accounts.get(r.field("account"));
        return a != null && a.token.equals(r.field("token")) ? a : null;
    }

    // ---------------------------------------------------------------- transport

    /**
     * A plain HTTP/1.1 transport: requests are read off the socket as they come. One request a
     * connection.
     */
    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                executor.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            String body, head = "200 OK\r\nContent-Type: application/json; charset=utf-8";
            byte[] file = null;
            try {
                Request r = parse(line[0], line[1], in, s.getInetAddress().getHostAddress());
                served.add(r.path);
                forms.put(r.path, r.form);
                if (r.path.startsWith(CDN)) {
                    file = files.get(r.path);
                    head = file == null ? "404 Not Found" : "200 OK\r\nContent-Type: application/octet-stream";
                    body = "";
                } else {
                    Handler h = routes.get(r.path);
                    body = h == null ? plain(ERROR, "unknown path " + r.path, 0, "") : h.handle(r);
                }
            } catch (Exception e) {
                body = plain(ERROR, "server error: " + e, 1, "");
            }
            byte[] out = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + head + "\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            System.out.println("NeoBackend: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                buf.write(c);
            }
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private Request parse(String method, String target, InputStream in, String remote) throws Exception {
        int q = target.indexOf('?');
        Request r = new Request(method, q < 0 ? target : target.substring(0, q), remote);
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
        }
        parseForm(q < 0 ? null : target.substring(q + 1), r.form);
        int length = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
        parseForm(new String(in.readNBytes(length), StandardCharsets.UTF_8), r.form);
        String sign = r.headers.get("sign");
        if (sign != null && !sign.isEmpty()) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                        new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(BackendKey.PRIVATE_KEY))));
                String mix = new String(rsa.doFinal(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
                r.iv = mix.substring(0, 16);
                r.key = mix.substring(mix.length() - 16);
                String data = r.form.get("data");
                if (data != null && !data.isEmpty()) {
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(r.key.getBytes(StandardCharsets.UTF_8), "AES"),
                            new IvParameterSpec(r.iv.getBytes(StandardCharsets.UTF_8)));
                    r.payload = new JSONObject(new String(aes.doFinal(Base64.getMimeDecoder().decode(data)),
                            StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                System.out.println("NeoBackend: bad SIGN or data on " + r.path + ": " + e);
            }
        }
        return r;
    }

    /** Splits k=v&k=v and percent-decodes each side; a literal '+' stays a '+' (raw T4/T5 bodies). */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- init, time, ip

    private void registerOwnRoutes() {
        route("/v3/sdk/get-timestamp", r -> String.valueOf(System.currentTimeMillis() / 1000));
        route("/v3/sdk/get-client-ip", r -> plain(0, "ok", 0, new JSONObject().put("client_ip", r.remote).put("type", 4)));
        route("/client/check-update", r -> {
            String version = r.field("version");
            int status = older(version, oldestVersion) ? 1 : older(version, latestVersion) ? 2 : 0;
            return plain(0, "ok", 0, new JSONObject().put("status", status).put("url", status == 0 ? ""
                    : BASE + "/download?gameId=" + r.field("game_id")));
        });
        route("/client/check-status", r -> plain(0, "ok", 0, new JSONObject().put("status", review ? 0 : 1)));
        route("/v3/sdk/init", r -> initErrorCode != 0
                ? enc(r, initErrorCode, "init refused (code " + initErrorCode + ")", 1, new JSONObject())
                : enc(r, 0, "ok", 0, initObject()));
        route("/v3/sdk/get-game-info", r -> {
            JSONObject init = initObject();
            return enc(r, 0, "ok", 0, new JSONObject().put("status", init.getInt("status"))
                    .put("maintain_time", init.getLong("maintain_time")));
        });
        route("/v3/sdk/common", r -> {
            JSONObject init = initObject();
            return enc(r, 0, "ok", 0, new JSONObject().put("paymentwall", init.getString("paymentwall"))
                    .put("default_pay", init.getString("default_pay"))
                    .put("paymentwall_buff", init.getString("paymentwall_buff"))
                    .put("is_recharge_open", init.getInt("is_recharge_open")));
        });
        route("/v3/sdk/sign-in", this::signIn);
        route("/v3/sdk/sign-up", this::signUp);
        route("/v3/sdk/fast-login", r -> account(r) == null
                ? plain(ERROR, "login expired, please sign in again", 1, "")
                : plain(0, "ok", 0, ""));
        route("/v3/sdk/get-refreshcode", r -> plain(0, "ok", 0, new JSONObject().put("codeUrl", captcha(r))));
        route("/v3/sdk/forgot-password", r -> emailAccount(r.field("username")) == null
                ? plain(ERROR, "unknown e-mail", 1, "")
                : enc(r, 0, "ok", 1, r.field("username")));
        route("/v3/sdk/upgrade", this::upgrade);
        route("/v3/sdk/get-discord-user", r -> discordUser(
                r.field("code").isEmpty() ? null : "discord_" + r.field("code"), null));
        route("/v3/sdk/get-discord-user-refresh-token", r -> discordUser(discordTokens.get(r.field("refreshToken")),
                r.field("refreshToken")));
    }

    /** The init object (no notice "ext"), with initOverrides merged over it. */
    private JSONObject initObject() throws Exception {
        JSONObject o = new JSONObject()
                .put("open_hotupdate", hotVersion == 0 ? 0 : 1).put("sdkHotUpdateResourceVersion", hotVersion)
                .put("sdkHotUpdateCdn", hotVersion == 0 ? "" : BASE + hotPath)
                .put("twitter", "0").put("notice_url", BASE + "/notice")
                .put("is_recharge_open", "1").put("client_log", "0,0,0").put("add_my_server_rule", "")
                .put("paymentwall", "0").put("default_pay", "1").put("paymentwall_buff", "").put("is_reg_open", "1")
                .put("status", "1").put("maintain_time", "0")
                .put("facebook", "0").put("google", "0").put("discord", "0").put("microsoft", "0")
                .put("yahoo", "0").put("reddit", "0").put("skype", "0").put("is_translator_open", "0");
        for (Map.Entry<String, String> e : initOverrides.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        return o;
    }

    /** Whether dotted version a is below b, number by number ("1.9" is below "1.10"). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- accounts

    private synchronized String signIn(Request r) throws Exception {
        String type = r.field("userType");
        String username = r.field("username");
        Account a = null;
        if (type.equals("5")) {
            String deviceId = r.field("deviceId");
            for (Account x : accounts.values()) {
                if (x.type.equals("5") && deviceId.equals(x.deviceId)) {
                    a = x;
                }
            }
            if (a == null) {
                a = newAccount("5", username, null);
                a.deviceId = deviceId;
                a.nickName = "Guest" + a.account;
            }
        } else if (type.equals("0")) {
            a = emailAccount(username);
            int failed = failures.getOrDefault(username, 0);
            if (failed >= 3 && !r.field("code").equals(captchas.remove(r.remote))) {
                return plain(ERROR, "wrong verification code", 1, new JSONObject().put("codeUrl", captcha(r)));
            }
            if (a == null || !a.password.equals(r.field("password"))) {
                failures.put(username, ++failed);
                return plain(ERROR, "wrong e-mail or password", 1,
                        failed >= 3 ? new JSONObject().put("codeUrl", captcha(r)) : "");
            }
            failures.remove(username);
        } else if (type.equals("1") || type.equals("2") || type.equals("10") || type.equals("11") || type.equals("2127")) {
            for (Account x : accounts.values()) {
                if (x.type.equals(type) && x.username.equals(username)) {
                    a = x;
                }
            }
            if (a == null) {
                a = newAccount(type, username, null);
                a.nickName = r.field("email").isEmpty() ? username : r.field("email");
                a.deviceId = r.field("deviceId");
            }
        } else {
            return plain(ERROR, "unsupported userType " + type, 1, "");
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        return enc(r, 0, "ok", 0, user(a, type));
    }

    private synchronized String signUp(Request r) throws Exception {
        String username = r.field("username");
        if (emailAccount(username) != null) {
            return plain(ERROR, "this e-mail is already registered", 1, "");
        }
        Account a = newAccount("0", username, r.field("password"));
        a.nickName = username.contains("@") ? username.substring(0, username.indexOf('@')) : username;
        a.deviceId = r.field("deviceId");
        a.token = UUID.randomUUID().toString().replace("-", "");
        return enc(r, 0, "ok", 0, user(a, "0"));
    }

    private synchronized String upgrade(Request r) {
        Account a = account(r);
        if (a == null) {
            return plain(118, "login expired, please sign in again", 1, "");
        }
        if (!a.type.equals("5")) {
            return plain(ERROR, "only a guest account can be upgraded", 1, "");
        }
        if (emailAccount(r.field("username")) != null) {
            return plain(ERROR, "this e-mail is already registered", 1, "");
        }
        a.username = r.field("username");
        a.password = r.field("password");
        a.type = "6";
        a.upgraded = true;
        return plain(0, "ok", 0, "");
    }

    /** Discord: a new refresh token for the user; the old one (if any) is used up. */
    private String discordUser(String username, String oldToken) throws Exception {
        if (username == null) {
            return plain(ERROR, "invalid discord authorization", 1, "");
        }
        if (oldToken != null) {
            discordTokens.remove(oldToken);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        discordTokens.put(token, username);
        return plain(0, "ok", 0, new JSONObject().put("username", username).put("refreshToken", token));
    }

    /** An account that signs in with e-mail and password: made by sign-up or by upgrading a guest. */
    private Account emailAccount(String email) {
        for (Account a : accounts.values()) {
            if ((a.type.equals("0") || a.upgraded) && a.username.equals(email)) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String type, String username, String password) {
        Account a = new Account();
        a.account = String.valueOf(nextAccount.getAndIncrement());
        a.type = type;
        a.username = username;
        a.password = password;
        accounts.put(a.account, a);
        return a;
    }

    private static JSONObject user(Account a, String type) throws Exception {
        return new JSONObject().put("account", a.account).put("accessToken", a.token).put("type", type)
                .put("nickName", a.nickName).put("username", a.username)
                .put("isUpgrade", a.upgraded ? "1" : "0")
                .put("isBind", a.email.isEmpty() && a.mobile.isEmpty() ? "0" : "1");
    }

    /** 3x5 glyphs of the digits 0-9, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    /**
     * A new 4-digit captcha for the client, kept in captchas: Base64 of a 60x20 grey PNG showing the
     * digits (drawn 3x larger) over random dots, built byte by byte.
     */
    private String captcha(Request r) throws Exception {
        String code = String.format("%04d", (int) (Math.random() * 10000));
        captchas.put(r.remote, code);
        int w = 60, h = 20;
        byte[] raw = new byte[h * (w + 1)];
        for (int y = 0; y < h; y++) {
            raw[y * (w + 1)] = 0;
            for (int x = 0; x < w; x++) {
                int i = (x - 6) / 12, cx = (x - 6) % 12 / 3, cy = (y - 2) / 3;
                boolean ink = x >= 6 && i < 4 && cx < 3 && y >= 2 && cy < 5
                        && DIGITS[code.charAt(i) - '0'].charAt(cy * 3 + cx) == '1';
                raw[y * (w + 1) + 1 + x] = (byte) (ink || Math.random() < 0.1 ? 0x30 : 0xD0);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = d.deflate(z);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", Arrays.copyOf(z, zl));
        chunk(png, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
