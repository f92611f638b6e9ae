package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The course browser: the watermark settings, each course node's media address and break exercises,
 * and the study time each user reported of a node (it shows as the node's already_read_time). Seed
 * key "browser": {"watermark": {"waterMarkSwitch", "types": [settings with waterMarkType]},
 * "nodes": [{"plan_id", "solution_id", "course_id", "node_id", "node_url", "practice_pages"}]}.
 */
final class BrowserArea implements Area {
    private static final Pattern NODE = Pattern.compile("GET plan/(\\d+)/solution/(\\d+)/course/(\\d+)/node/(\\d+)");
    private static final Pattern TIME = Pattern.compile(
            "PUT training/plan/(\\d+)/solution/(\\d+)/course/(\\d+)/chapter-node/(\\d+)/time/(-?\\d+)");
    private final BackendServer server;
    private JsonObject watermark;
    private JsonArray nodes;
    /** Seconds studied, by user and node ("user|plan|solution|course|node"). */
    private final Map<String, Integer> readTimes = new HashMap<>();

    BrowserArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "browser";
    }

    @Override
    public void reset(JsonElement seed) {
        JsonObject s = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
        watermark = s.has("watermark") ? s.getAsJsonObject("watermark") : new JsonObject();
        nodes = s.has("nodes") ? s.getAsJsonArray("nodes") : new JsonArray();
        readTimes.clear();
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        Matcher m;
        if ("GET watermark/get".equals(key)) {
            server.session(ex);
            return BackendServer.obj("waterMarkSwitch", watermark.has("waterMarkSwitch") && watermark.get("waterMarkSwitch").getAsBoolean());
        } else if ("GET watermark/getByType".equals(key)) {
            server.session(ex);
            for (JsonElement t : watermark.has("types") ? watermark.getAsJsonArray("types") : new JsonArray()) {
                if (t.getAsJsonObject().get("waterMarkType").getAsString().equals(q.get("type"))) {
                    return t;
                }
            }
            throw new BackendServer.Fail(404, BackendServer.error("no watermark of type " + q.get("type")));
        } else if ((m = NODE.matcher(key)).matches()) {
            String user = server.session(ex).user.user_id;
            JsonObject node = node(m).deepCopy();
            node.addProperty("node_url", server.url() + node.get("node_url").getAsString());
            node.addProperty("already_read_time", readTimes.getOrDefault(timeKey(user, m), 0));
            return node;
        } else if ((m = TIME.matcher(key)).matches()) {
            String user = server.session(ex).user.user_id;
            node(m);
            int time = Integer.parseInt(m.group(5));
            JsonObject body = BackendServer.json(ex);
            if (time < 0 || !body.has("stay_time") || !body.has("pass_time")) {
                throw new BackendServer.Fail(400, BackendServer.error("time, stay_time and pass_time are needed"));
            }
            readTimes.merge(timeKey(user, m), time, Math::max);
            return null;
        }
        return NOT_MINE;
    }

    private JsonObject node(Matcher m) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("plan_id").getAsString().equals(m.group(1)) && n.get("solution_id").getAsString().equals(m.group(2))
                    && n.get("course_id").getAsString().equals(m.group(3)) && n.get("node_id").getAsString().equals(m.group(4))) {
                return n;
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no such course node"));
    }

    private static String timeKey(String user, Matcher m) {
        return user + "|" + m.group(1) + "|" + m.group(2) + "|" + m.group(3) + "|" + m.group(4);
    }
}
