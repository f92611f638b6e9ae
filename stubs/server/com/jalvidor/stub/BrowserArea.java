/*
 * Answers the course browser's endpoints: two watermark reads from this area's own seed, and two
 * course-node routes that reach into CourseArea through server.area. Every route first asks
 * server.session for the caller, so an unknown ticket gets 401 before anything else is checked. A
 * node read returns a copy of CourseArea's node with its address made absolute and the caller's
 * reported study_time added as already_read_time. A time report checks the node and body, then
 * passes the time to CourseArea.study. Any other key gives NOT_MINE, so BackendServer tries the
 * next area.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The course browser: the watermark settings, each course node's media address and break exercises,
 * and the study time each user reported of a node (it shows as the node's already_read_time); the
 * nodes and what was reported of them are CourseArea's (its node, progress, study). Seed key
 * "browser": {"watermark": {"waterMarkSwitch", "types": [settings with waterMarkType]}}.
 */
final class BrowserArea implements Area {
    /**
     * Groups one to three are the plan, solution and course ids, which course(m) joins into
     * CourseArea's course id (plan 3, solution 7, course 12 give "3/7/12"); group four is the node
     * id.
     */
    private static final Pattern NODE = Pattern.compile("GET plan/(\\d+)/solution/(\\d+)/course/(\\d+)/node/(\\d+)");
    /**
     * The time may be negative so that such a request still reaches this area and gets the 400
     * below, not a 404; a number too big for an int makes parseInt throw, which handle also
     * answers with 400.
     */
    private static final Pattern TIME = Pattern.compile(
            "PUT training/plan/(\\d+)/solution/(\\d+)/course/(\\d+)/chapter-node/(\\d+)/time/(-?\\d+)");
    private final BackendServer server;
    private JsonObject watermark;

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
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        Matcher m;
        if ("GET watermark/get".equals(key)) {
            server.session(ex);
            // A seed without waterMarkSwitch reports the watermark as off.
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
            // The copy keeps CourseArea's node untouched, so node_url is not prefixed again on the
            // next read.
            JsonObject node = courses().node(course(m), m.group(4)).deepCopy();
            node.addProperty("node_url", server.url() + node.get("node_url").getAsString());
            node.add("already_read_time", courses().progress(user, course(m), m.group(4)).get("study_time"));
            return node;
        } else if ((m = TIME.matcher(key)).matches()) {
            String user = server.session(ex).user.user_id;
            courses().node(course(m), m.group(4));
            int time = Integer.parseInt(m.group(5));
            JsonObject body = BackendServer.json(ex);
            if (time < 0 || !body.has("stay_time") || !body.has("pass_time")) {
                throw new BackendServer.Fail(400, BackendServer.error("time, stay_time and pass_time are needed"));
            }
            courses().study(user, course(m), m.group(4), time, false);
            return null;
        }
        return NOT_MINE;
    }

    private CourseArea courses() {
        return server.area(CourseArea.class);
    }

    /** The course's id in CourseArea ("plan/solution/course"). */
    private static String course(Matcher m) {
        return m.group(1) + "/" + m.group(2) + "/" + m.group(3);
    }
}
