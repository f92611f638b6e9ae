/*
 * Stands in for the app's backend (the server behind AccountApi and MainApi) in tests and in the
 * start command. A small HTTP server on 127.0.0.1 whose state lives in memory, seeded from
 * backend-data.json; it serves only the endpoints the app's jobs call, and each answer is worked
 * out from that state and the request. Tests drive it over HTTP: POST /__stub/reset reloads the
 * seed, GET /__stub/code?mobile_phone=P tells the last dynamic code sent to that phone,
 * POST /__stub/version?version=V sets the server's app version, POST /__stub/unreachable?on=true
 * drops every other request unanswered until it is turned off.
 */
package com.jalvidor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendServer {
    private static final String SEED = "backend-data.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    // ---- state (seed shapes double as the in-memory records) ----
    static class Seed {
        VersionInfo version;
        List<Tenant> tenants;
        List<User> users;
        Map<String, Boolean> log_lock;
    }

    static class VersionInfo {
        String version, description, download_url;
    }

    static class Tenant {
        String id, code, name, account_hint;
        boolean need_bind_phone;
        Ad advertisement;
        boolean is_open_topic_group, is_open_colleague_circle;  // the profile's Topic and Moment tabs
    }

    static class Ad {
        String id, title, image_url, link_url;
        int duration;
    }

    static class User {
        String user_id, tenant_code, account_code, user_name, binded_mobile_phone;
        String password;  // plain in the seed; its SHA-256 hex once loaded
        String gesture;   // the pattern in the seed; SHA-256 hex of its MD5 hex once loaded
        boolean is_open_face_recognition, admin, need_change_pwd;
        boolean gesture_trajectory;  // the finger's path shows while the gesture is drawn
        String level_name;
        Map<String, Integer> read_privacy;
        transient int failedTries;
    }

    static class Session {
        final User user;
        final String device;

        Session(User user, String device) {
            this.user = user;
            this.device = device;
        }
    }

    /** Thrown by a handler to answer with an error status and body. */
    static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** Wrong logins in a row after which the gesture login is locked. */
    private static final int LOCK_TRIES = 5;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private Seed data;
    private JsonObject seedJson;
    /** The records that several areas list or change, one store per kind (seed key "stores"). */
    private JsonObject stores;
    private boolean unreachable;
    /** The endpoints of the app's other areas, each with its state from its own key of the seed. */
    private final List<Area> areas = List.of(
            new BrowserArea(this),
            new ExamArea(this),
            new HomeArea(this),
            new MallArea(this),
            new CommunityArea(this),
            new CourseArea(this),
            new LiveArea(this),
            new LearningMapArea(this),
            new GestureArea(this),
            new TeachingArea(this),
            new PushArea(this)
    );
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();  // phone -> last dynamic code

    private BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);  // default executor: one thread, requests in turn
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    /** All state back to the seed: users, passwords, sessions, codes, counters. */
    private void reset() {
        try (Reader in = openSeed()) {
            seedJson = JsonParser.parseReader(in).getAsJsonObject();
            data = GSON.fromJson(seedJson, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (User u : data.users) {
            u.password = sha256(u.password);
            // the app sets hash(pattern) (MD5) as the gesture password and logs in with encrypt of that
            u.gesture = u.gesture == null ? null : sha256(md5(u.gesture));
        }
        stores = seedJson.has("stores") ? seedJson.getAsJsonObject("stores").deepCopy() : new JsonObject();
        sessions.clear();
        codes.clear();
        unreachable = false;
        for (Area area : areas) {
            area.reset(seedJson.has(area.seedKey()) ? seedJson.get(area.seedKey()) : null);
        }
    }

    /** The seed from the class path (test resources), else from stubs/server in the working directory. */
    private Reader openSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/" + SEED);
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs", "server", SEED));
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        if (unreachable && !ex.getRequestURI().getPath().startsWith("/__stub/")) {
            ex.close();  // the connection drops with no answer, as when the server can't be reached
            return;
        }
        try {
            body = route(ex);
        } catch (Fail f) {
            status = f.status;
            body = f.body;
        } catch (RuntimeException e) {
            status = 400;
            body = error("bad request: " + e.getMessage());
        }
        byte[] bytes = body == null ? new byte[0]
                : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().putIfAbsent("Content-Type", List.of(  // a page sets its own
                body instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String key = ex.getRequestMethod() + " " + path;
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (key) {
            case "POST __stub/reset": reset(); return null;
            case "GET __stub/code": return lastCode(q.get("mobile_phone"));
            case "POST __stub/version": data.version.version = q.get("version"); return null;
            case "POST __stub/unreachable": unreachable = Boolean.parseBoolean(q.get("on")); return null;
            case "GET version/check": return checkVersion(q.get("version"));
            case "GET advertisement/v2/get-home-page": return advertisement(q.get("tenantCode"));
            case "GET account/getLoginInfo": return loginInfo(session(ex).user);
            case "POST account/userReadPrivacy": return readPrivacy(session(ex).user, json(ex));
            case "GET staff/speak/isAdministrator": return obj("isAdministrator", session(ex).user.admin);
            case "GET getDynamicCode": return dynamicCode(q.get("tenant_code"), q.get("mobile_phone"));
            case "POST certification/center/login": return login(json(ex));
            case "GET findPwdByMobile": return findPassword(q.get("tenant_code"), q.get("mobile_phone"), q.get("valid_code"));
            case "POST account/changePassByBindedPhone": return changePassword(session(ex).user, json(ex));
            case "GET certification/center/logout": return logout(ex);
            case "POST certification/center/switch-status": return gestureStatus(json(ex));
            case "GET tenant/get-tenant-info": return obj("tenant_name", knownTenant(q.get("tenant_code")).name);
            case "GET tenant/get-field-info": return obj("account_hint", knownTenant(q.get("tenant_code")).account_hint);
            case "GET common/param/log-lock": return data.log_lock;
            case "GET account/sendValidateCode": session(ex); return sendValidateCode(q.get("mobile_phone"));
            case "GET account/bindMobilePhone": return bindPhone(session(ex).user, q.get("mobile_phone"), q.get("validate_code"));
            default:
                for (Area area : areas) {
                    Object answer = area.route(key, q, ex);
                    if (answer != Area.NOT_MINE) {
                        return answer;
                    }
                }
                throw new Fail(404, error("no such endpoint: " + key));
        }
    }

    // ---- endpoints ----
    private Object lastCode(String phone) {
        String code = codes.get(phone);
        if (code == null) {
            throw new Fail(404, "no code for " + phone);
        }
        return code;
    }

    private Object checkVersion(String appVersion) {
        if (appVersion == null || appVersion.isEmpty()) {
            throw new Fail(400, error("version is missing"));
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("has_new_version", compareVersions(appVersion, data.version.version) < 0);
        v.put("version", data.version.version);
        v.put("description", data.version.description);
        v.put("download_url", absolute(data.version.download_url));
        v.put("force_update", false);
        return v;
    }

    private Object advertisement(String tenantCode) {
        Tenant t = tenant(tenantCode);
        for (Tenant candidate : t != null && t.advertisement != null ? List.of(t) : data.tenants) {
            if (candidate.advertisement != null) {
                Ad ad = GSON.fromJson(GSON.toJson(candidate.advertisement), Ad.class);
                ad.image_url = absolute(ad.image_url);
                return ad;
            }
        }
        throw new Fail(404, error("no advertisement"));
    }

    private Object loginInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.user_id);
        m.put("account_code", u.account_code);
        m.put("user_name", u.user_name);
        m.put("binded_mobile_phone", u.binded_mobile_phone);
        m.put("is_open_face_recognition", u.is_open_face_recognition);
        m.put("read_privacy", u.read_privacy);
        m.put("need_bind_phone", tenant(u.tenant_code).need_bind_phone);
        putProfileSettings(m, u);
        return m;
    }

    /** The user's level and the tenant's profile tabs, as every answer that fills UserInfo sends them. */
    void putProfileSettings(Map<String, Object> m, User u) {
        m.put("level_name", u.level_name);
        m.put("is_open_topic_group", tenant(u.tenant_code).is_open_topic_group);
        m.put("is_open_colleague_circle", tenant(u.tenant_code).is_open_colleague_circle);
    }

    private Object readPrivacy(User u, JsonObject body) {
        if (!body.has("read_privacy") || !body.get("read_privacy").isJsonArray()) {
            throw new Fail(400, error("read_privacy must be a list of codes"));
        }
        markRead(u, body.getAsJsonArray("read_privacy"));
        return null;
    }

    private Object dynamicCode(String tenantCode, String phone) {
        if (tenant(tenantCode) == null || userByPhone(tenantCode, phone) == null) {
            throw new Fail(400, error("no user of tenant " + tenantCode + " has the phone " + phone));
        }
        return sendValidateCode(phone);
    }

    private Object login(JsonObject b) {
        String tenantCode = str(b, "tenant_code");
        if (tenant(tenantCode) == null) {
            throw new Fail(400, loginError(10002, 0, "unknown tenant " + tenantCode));
        }
        String type = str(b, "type"), name = str(b, "user_name"), password = str(b, "password");
        String device = str(b, "device_code");
        User u;
        boolean ok;
        switch (type == null ? "" : type) {
            case "0":
                u = userByAccount(tenantCode, name);
                ok = u != null && u.password.equals(password);
                break;
            case "1":
                u = userByPhone(tenantCode, name);
                ok = u != null && u.password.equals(password);
                break;
            case "2":
                u = userByPhone(tenantCode, name);
                ok = u != null && str(b, "code") != null && str(b, "code").equals(codes.get(name));
                break;
            case "4":
            case "5":
                u = "4".equals(type) ? userByAccount(tenantCode, name) : userByPhone(tenantCode, name);
                ok = u != null && u.gesture != null && sha256(u.gesture + str(b, "time_stamp")).equals(password);
                break;
            default:
                throw new Fail(400, loginError(10001, 0, "unknown login type " + type));
        }
        if (u == null) {
            throw new Fail(400, loginError(10001, 0, "wrong account or password"));
        }
        if (!ok) {
            u.failedTries++;
            throw new Fail(400, loginError(10001, u.failedTries, "wrong account or password"));
        }
        boolean force = "true".equals(str(b, "skip_duplicate_entries"));
        // A session made by findPwdByMobile has no device and blocks no login.
        boolean elsewhere = sessions.values().stream()
                .anyMatch(s -> s.user == u && s.device != null && !s.device.equals(device));
        if (elsewhere && !force) {
            throw new Fail(400, loginError(10000, 0, "logged in on another device"));
        }
        sessions.values().removeIf(s -> s.user == u);  // one live session per user
        if ("2".equals(type)) {
            codes.remove(name);  // a code is used up by the login it lets through, not by a refused one
        }
        u.failedTries = 0;
        if (b.has("read_privacy") && b.get("read_privacy").isJsonArray()) {
            markRead(u, b.getAsJsonArray("read_privacy"));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ticket", newSession(u, device));
        r.put("tenantId", tenant(tenantCode).id);
        r.put("alias", u.user_id);
        r.put("needToChangePwd", u.need_change_pwd);
        return r;
    }

    private Object logout(HttpExchange ex) {
        session(ex);  // 401 when the ticket is unknown
        sessions.remove(ticket(ex));
        return null;
    }

    private Object findPassword(String tenantCode, String phone, String code) {
        User u = userByPhone(tenantCode, phone);
        if (u == null || code == null || !code.equals(codes.get(phone))) {
            throw new Fail(400, error("wrong phone or code"));
        }
        codes.remove(phone);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ticket", newSession(u, null));
        r.put("tenantId", tenant(tenantCode).id);
        return r;
    }

    private Object changePassword(User u, JsonObject body) {
        String hash = str(body, "new_pass");
        if (hash == null || !hash.matches("[0-9a-f]{64}")) {
            throw new Fail(400, error("new_pass must be the SHA-256 hex of the new password"));
        }
        u.password = hash;
        u.need_change_pwd = false;
        return null;
    }

    /** A code sent to the phone the logged-in user is binding. */
    private Object sendValidateCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new Fail(400, error("mobile_phone is missing"));
        }
        codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    /** Binds the phone to the user when the code is the one last sent to it. */
    private Object bindPhone(User u, String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Fail(400, error("wrong phone or code"));
        }
        codes.remove(phone);
        u.binded_mobile_phone = phone;
        return obj("mobile_phone", phone);
    }

    // ---- helpers ----
    Session session(HttpExchange ex) {
        Session s = sessions.get(ticket(ex));
        if (s == null) {
            throw new Fail(401, error("no valid ticket"));
        }
        return s;
    }

    private static String ticket(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("ticket");
        t = t != null ? t : query(ex.getRequestURI().getRawQuery()).get("ticket");  // a page's address carries it
        return t == null ? "" : t;
    }

    private String newSession(User u, String device) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        sessions.put(ticket, new Session(u, device));
        return ticket;
    }

    private static void markRead(User u, JsonArray codes) {
        for (JsonElement c : codes) {
            u.read_privacy.put(c.getAsString(), 2);
        }
    }

    private Tenant knownTenant(String code) {
        Tenant t = tenant(code);
        if (t == null) {
            throw new Fail(404, error("unknown tenant " + code));
        }
        return t;
    }

    /** The gesture state of an account (types 0 and 4) or bound phone (1, 2 and 5): switched on, locked. */
    private Object gestureStatus(JsonObject b) {
        String tenantCode = str(b, "tenant_code"), name = str(b, "user_name");
        User u = List.of("1", "2", "5").contains(str(b, "type")) ? userByPhone(tenantCode, name) : userByAccount(tenantCode, name);
        if (u == null) {
            throw new Fail(400, error("unknown user " + name));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("gesture_switch", u.gesture != null);
        r.put("login_lock", u.failedTries >= LOCK_TRIES);
        r.put("gesture_trajectory", u.gesture_trajectory);
        r.put("user_name", name);
        r.put("tenant_code", tenantCode);
        return r;
    }

    private Tenant tenant(String code) {
        return data.tenants.stream().filter(t -> t.code.equals(code)).findFirst().orElse(null);
    }

    private User userByAccount(String tenantCode, String account) {
        return data.users.stream().filter(u -> u.tenant_code.equals(tenantCode)
                && u.account_code.equals(account)).findFirst().orElse(null);
    }

    private User userByPhone(String tenantCode, String phone) {
        return data.users.stream().filter(u -> u.tenant_code.equals(tenantCode) && phone != null
                && phone.equals(u.binded_mobile_phone)).findFirst().orElse(null);
    }

    /** The one store of a kind of record that several areas share (e.g. "lives", "messages", "gold"). */
    JsonArray store(String kind) {
        if (!stores.has(kind)) {
            stores.add(kind, new JsonArray());
        }
        return stores.getAsJsonArray(kind);
    }

    /** The area of this type, for an area that answers from another's records. */
    <T extends Area> T area(Class<T> type) {
        return areas.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** The users, for the areas that act on an account named in a request. */
    List<User> users() {
        return data.users;
    }

    /** Negative when a is older than b; dotted numbers compared part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int r = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != r) {
                return Integer.compare(p, r);
            }
        }
        return 0;
    }

    /** A seed address without a scheme is taken as relative to this server. */
    private String absolute(String link) {
        return link == null || link.contains("://") ? link : url() + link;
    }

    static JsonObject json(HttpExchange ex) throws IOException {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(in);
            if (!e.isJsonObject()) {
                throw new Fail(400, error("a JSON object body is expected"));
            }
            return e.getAsJsonObject();
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static Map<String, Object> obj(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static Map<String, Object> error(String message) {
        return obj("message", message);
    }

    private static Map<String, Object> loginError(int code, int tries, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("data", tries);
        m.put("message", message);
        return m;
    }

    static String sha256(String text) {
        return digest("SHA-256", text);
    }

    static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
