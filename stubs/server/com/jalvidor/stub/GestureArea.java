package com.jalvidor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The gesture password: set it, check the old one before a change, switch it or its path display
 * off or on, and check the login password before a forgotten gesture is reset. The gesture lives in
 * the user record (User.gesture, SHA-256 of the secret, which login checks); the secret itself (the
 * MD5 hex the app sets) is kept here for the checks that hash it with a time. Seed key "gesture":
 * {"patterns": {user_id: pattern}} for the users seeded with a gesture.
 */
final class GestureArea implements Area {
    private final BackendServer server;
    /** user_id -> the gesture secret (MD5 hex of the pattern), as the app set it. */
    private final Map<String, String> secrets = new HashMap<>();
    /** user_ids whose login password was just checked by account: one gesture set by account each. */
    private final Set<String> verified = new HashSet<>();

    GestureArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "gesture";
    }

    @Override
    public void reset(JsonElement seed) {
        secrets.clear();
        verified.clear();
        if (seed != null) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().getAsJsonObject("patterns").entrySet()) {
                secrets.put(e.getKey(), BackendServer.md5(e.getValue().getAsString()));
            }
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (key) {
            case "POST certification/center/gesture/password": return setGesture(BackendServer.json(ex), ex);
            case "POST certification/center/gesture/check-change-gesture-password": return checkGesture(BackendServer.json(ex), ex);
            case "POST certification/center/gesture/switch": return switchGesture(BackendServer.json(ex), ex);
            case "POST certification/center/check-password": return checkPassword(BackendServer.json(ex), ex);
            default: return NOT_MINE;
        }
    }

    private Object setGesture(JsonObject b, HttpExchange ex) {
        String secret = BackendServer.str(b, "password");
        if (secret == null || !secret.matches("[0-9a-f]{32}")) {
            throw new BackendServer.Fail(400, BackendServer.error("password must be the MD5 hex of the pattern"));
        }
        BackendServer.User u = user(b, ex);
        if (b.has("user_name") && !verified.remove(u.user_id) && sessionUser(ex) != u) {
            throw new BackendServer.Fail(403, BackendServer.error("check the login password first"));
        }
        secrets.put(u.user_id, secret);
        u.gesture = BackendServer.sha256(secret);
        u.failedTries = 0;  // a new gesture unlocks the gesture login
        return state(u);
    }

    /** The old gesture, sent as hash(secret + time_stamp). */
    private Object checkGesture(JsonObject b, HttpExchange ex) {
        BackendServer.User u = server.session(ex).user;
        String secret = secret(u);
        if (secret == null) {
            throw new BackendServer.Fail(400, BackendServer.error("no gesture password is set"));
        }
        if (!BackendServer.md5(secret + BackendServer.str(b, "time_stamp")).equals(BackendServer.str(b, "password"))) {
            throw new BackendServer.Fail(400, BackendServer.error("wrong gesture password"));
        }
        return BackendServer.obj("check_result", true);
    }

    /** type 1 the gesture password (only off here: on is by setting one), type 2 the path display. */
    private Object switchGesture(JsonObject b, HttpExchange ex) {
        BackendServer.User u = server.session(ex).user;
        boolean on = b.get("status").getAsBoolean();
        int type = b.get("type").getAsInt();
        if (type == 1 && !on) {
            secrets.remove(u.user_id);
            u.gesture_trajectory = false;
            u.gesture = null;
        } else if (type == 2 && secret(u) != null) {
            u.gesture_trajectory = on;
        } else {
            throw new BackendServer.Fail(400, BackendServer.error(type == 1
                    ? "draw a gesture password to turn it on" : type == 2 ? "no gesture password is set" : "unknown type " + type));
        }
        return state(u);
    }

    /** The login password as the app sends it (the SHA-256 hex the user record keeps). */
    private Object checkPassword(JsonObject b, HttpExchange ex) {
        BackendServer.User u = user(b, ex);
        boolean ok = u.password.equals(BackendServer.str(b, "password"));
        if (ok && b.has("user_name")) {
            verified.add(u.user_id);
        }
        return BackendServer.obj("check_result", ok);
    }

    /** The account named in the body (type "5": by bound phone), else the session's user. */
    private BackendServer.User user(JsonObject b, HttpExchange ex) {
        if (!b.has("user_name")) {
            return server.session(ex).user;
        }
        String tenant = BackendServer.str(b, "tenant_code"), name = BackendServer.str(b, "user_name");
        boolean byPhone = "5".equals(BackendServer.str(b, "type"));
        for (BackendServer.User u : server.users()) {
            if (u.tenant_code.equals(tenant) && name != null && name.equals(byPhone ? u.binded_mobile_phone : u.account_code)) {
                return u;
            }
        }
        throw new BackendServer.Fail(400, BackendServer.error("unknown user " + name));
    }

    private BackendServer.User sessionUser(HttpExchange ex) {
        try {
            return server.session(ex).user;
        } catch (BackendServer.Fail noSession) {
            return null;
        }
    }

    /** The user's secret while it is still the gesture of the user record, else null. */
    private String secret(BackendServer.User u) {
        String secret = secrets.get(u.user_id);
        return secret != null && u.gesture != null && BackendServer.sha256(secret).equals(u.gesture) ? secret : null;
    }

    private Map<String, Object> state(BackendServer.User u) {
        Map<String, Object> m = BackendServer.obj("gesture_switch", u.gesture != null);
        m.put("gesture_trajectory", u.gesture_trajectory);
        return m;
    }
}
