package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Courses of plans as a user studies them: a course's detail, chapters and pass state (per user),
 * completing a course already passed in another plan, arranging an elective course, a plan's
 * certificates and certificate template, the user's standard face and face-check reports, uploaded
 * photos, tipping gold (the GoldLedger, which also gets a completed course's reward coin). Seed key
 * "course": {"courses": [{plan_id, plan_name, solution_id, course_id,
 * course_name, is_elective, is_need_arrange_button, need_update_complete_status, completed_in_plan,
 * withdrawn, chapters: [{chapter_name, chapter_nodes: [{node_id, node_name, node_type, node_url, pass_time,
 * practice_pages}]}], pass_way, reward}], "certificates": {user_id: {plan_id: [items]}},
 * "templates": {plan_id: content}, "faces": {user_id: face}, "award": {eachTimeLimit, dailyLimit}}.
 * The course nodes are the one store of nodes: BrowserArea answers and changes them here (node, study).
 */
final class CourseArea implements Area {
    private static final Pattern COURSE = Pattern.compile("plan/(\\d+)/solution/(\\d+)/course/(\\d+)(/chapter|/assessment|/complete|/chapter-node/\\d+)?");
    private static final Pattern ARRANGE = Pattern.compile("plan/(\\d+)/course/(\\d+)");
    private static final Pattern SOLUTION = Pattern.compile("plan/(\\d+)/solution/(\\d+)");

    private final BackendServer server;
    private JsonObject seed = new JsonObject();
    /** "plan/solution/course" -> the course as seeded. */
    private final Map<String, JsonObject> courses = new HashMap<>();
    /** user_id + "|" + "plan/solution/course" -> the user's state: pass_way, is_arranged, completed, play_node_id, nodes (node_id -> study_time, is_read). */
    private final Map<String, JsonObject> states = new HashMap<>();
    private final Map<String, JsonObject> faces = new HashMap<>();
    private final List<JsonObject> faceReports = new ArrayList<>();
    private final List<Integer> uploads = new ArrayList<>();  // sizes of the uploaded photos; the id is index + 1

    CourseArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "course";
    }

    @Override
    public void reset(JsonElement seedJson) {
        seed = seedJson == null ? new JsonObject() : seedJson.getAsJsonObject().deepCopy();
        courses.clear();
        states.clear();
        faces.clear();
        faceReports.clear();
        uploads.clear();
        if (seed.has("courses")) {
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject();
                courses.put(c.get("plan_id").getAsLong() + "/" + c.get("solution_id").getAsLong() + "/" + c.get("course_id").getAsLong(), c);
            }
        }
        if (seed.has("faces")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("faces").entrySet()) {
                faces.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        String method = key.substring(0, key.indexOf(' '));
        String path = key.substring(key.indexOf(' ') + 1);
        Matcher m = COURSE.matcher(path);
        if (m.matches()) {
            String id = m.group(1) + "/" + m.group(2) + "/" + m.group(3);
            String part = m.group(4) == null ? "" : m.group(4);
            if (method.equals("PUT") && part.startsWith("/chapter-node/")) {
                return handleNode(user(ex), id, part.substring("/chapter-node/".length()), BackendServer.json(ex));
            }
            switch (method + " " + part) {
                case "GET ": return detail(user(ex), id);
                case "GET /chapter": return chapters(user(ex), id);
                case "GET /assessment": return state(user(ex), course(id, 404), id).get("pass_way");
                case "PUT /complete": return complete(user(ex), id, BackendServer.json(ex));
                default: return NOT_MINE;
            }
        }
        m = ARRANGE.matcher(path);
        if (method.equals("PUT") && m.matches()) {
            return arrange(user(ex), m.group(1), m.group(2), BackendServer.json(ex));
        }
        m = SOLUTION.matcher(path);
        if (method.equals("GET") && m.matches()) {
            return solution(ex, m.group(1), m.group(2));
        }
        switch (key) {
            case "POST study-certificate/getByCondition": return certificates(ex);
            case "GET study-certificate/temp":
                if (q.get("plan_id") == null || q.get("live_id") != null) return NOT_MINE;
                return template(ex, q.get("plan_id"));
            case "GET face_recognition/standard": return face(user(ex));
            case "POST face_recognition/standard": return setFace(user(ex), BackendServer.json(ex));
            case "POST face_recognition/upload": return faceReport(user(ex), BackendServer.json(ex));
            case "POST microblog/uploadImage": return upload(ex);
            case "GET addReward/addRewardLog": return reward(user(ex), q);
            default: return NOT_MINE;
        }
    }

    private String user(HttpExchange ex) {
        return server.session(ex).user.user_id;
    }

    /** The course (also for HomeArea's course lists); an unknown one fails with the given status. */
    JsonObject course(String id, int status) {
        JsonObject c = courses.get(id);
        if (c == null) {
            throw new BackendServer.Fail(status, BackendServer.error("no course " + id));
        }
        return c;
    }

    private JsonObject state(String user, JsonObject course, String id) {
        return states.computeIfAbsent(user + "|" + id, k -> {
            JsonObject s = new JsonObject();
            s.add("pass_way", course.get("pass_way").deepCopy());
            s.addProperty("is_arranged", false);
            s.addProperty("completed", false);
            s.addProperty("play_node_id", 0);
            s.add("nodes", new JsonObject());
            return s;
        });
    }

    /** 400 for an unknown course (the app closes the screen). */
    private Object detail(String user, String id) {
        JsonObject c = course(id, 400);
        JsonObject s = state(user, c, id);
        JsonObject r = new JsonObject();
        r.add("course_id", c.get("course_id"));
        r.add("solution_id", c.get("solution_id"));
        r.add("course_name", c.get("course_name"));
        JsonObject plan = new JsonObject();
        plan.add("id", c.get("plan_id"));
        plan.add("name", c.get("plan_name"));
        r.add("plan", plan);
        r.add("completed_in_plan", c.has("completed_in_plan") ? c.get("completed_in_plan") : JsonNull.INSTANCE);
        r.addProperty("is_download", false);
        r.addProperty("need_update_complete_status", flag(c, "need_update_complete_status") && !s.get("completed").getAsBoolean());
        r.addProperty("is_elective", flag(c, "is_elective"));
        r.addProperty("is_need_arrange_button", flag(c, "is_need_arrange_button"));
        r.add("is_arranged", s.get("is_arranged"));
        return r;
    }

    /** 400 when the course was withdrawn from the plan. */
    private Object chapters(String user, String id) {
        JsonObject c = course(id, 404);
        if (flag(c, "withdrawn")) {
            throw new BackendServer.Fail(400, BackendServer.error("course withdrawn"));
        }
        JsonArray chapters = c.getAsJsonArray("chapters").deepCopy();
        for (JsonElement chapter : chapters) {
            for (JsonElement n : chapter.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                JsonObject p = progress(user, id, n.getAsJsonObject().get("node_id").getAsString());
                n.getAsJsonObject().add("study_time", p.get("study_time"));
                n.getAsJsonObject().add("is_read", p.get("is_read"));
            }
        }
        JsonObject r = new JsonObject();
        r.add("chapters", chapters);
        r.add("play_node_id", state(user, c, id).get("play_node_id"));
        return r;
    }

    /** A node of a course as seeded (type, address, pass time, break exercises); 404 when there is none. */
    JsonObject node(String id, String nodeId) {
        for (JsonElement chapter : course(id, 404).getAsJsonArray("chapters")) {
            for (JsonElement n : chapter.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                if (n.getAsJsonObject().get("node_id").getAsString().equals(nodeId)) {
                    return n.getAsJsonObject();
                }
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no such course node"));
    }

    /** What the user reported of a node: study_time (seconds) and is_read. */
    JsonObject progress(String user, String id, String nodeId) {
        JsonObject nodes = state(user, course(id, 404), id).getAsJsonObject("nodes");
        if (!nodes.has(nodeId)) {
            JsonObject p = new JsonObject();
            p.addProperty("study_time", 0);
            p.addProperty("is_read", false);
            nodes.add(nodeId, p);
        }
        return nodes.getAsJsonObject(nodeId);
    }

    /** The user studied a node (its callers found it) for time seconds (read: to its end); it is the node played last. */
    void study(String user, String id, String nodeId, int time, boolean read) {
        JsonObject p = progress(user, id, nodeId);
        p.addProperty("study_time", Math.max(p.get("study_time").getAsInt(), time));
        p.addProperty("is_read", read || p.get("is_read").getAsBoolean());
        state(user, courses.get(id), id).addProperty("play_node_id", Long.parseLong(nodeId));
    }

    /** A node studied to its end (is_read): read with its full time; answers the course's pass_state. */
    private Object handleNode(String user, String id, String nodeId, JsonObject body) {
        JsonObject node = node(id, nodeId);
        if (!flag(body, "is_read")) {
            throw new BackendServer.Fail(400, BackendServer.error("is_read is needed"));
        }
        study(user, id, nodeId, node.has("pass_time") ? node.get("pass_time").getAsInt() : 0, true);
        JsonObject passWay = state(user, courses.get(id), id).getAsJsonObject("pass_way");
        return BackendServer.obj("pass_state", passWay.has("pass_state") ? passWay.get("pass_state").getAsInt() : 0);
    }

    /** A course passed in another plan (completed_in_plan) counts as passed here too. */
    private Object complete(String user, String id, JsonObject body) {
        JsonObject c = course(id, 404);
        JsonObject s = state(user, c, id);
        JsonElement in = body.get("completed_in_plan");
        if (!flag(c, "need_update_complete_status") || in == null || !in.isJsonObject()
                || !in.getAsJsonObject().get("id").equals(c.getAsJsonObject("completed_in_plan").get("id"))) {
            throw new BackendServer.Fail(400, BackendServer.error("the course was not completed in that plan"));
        }
        boolean first = !s.get("completed").getAsBoolean();
        s.addProperty("completed", true);
        JsonObject passWay = s.getAsJsonObject("pass_way");
        passWay.addProperty("read_state", 7);
        passWay.addProperty("pass_state", 2);
        passWay.addProperty("is_finished", true);
        JsonObject r = c.getAsJsonObject("reward").deepCopy();
        r.addProperty("read_state", 7);
        r.addProperty("pass_state", 2);
        r.addProperty("evaluation_state", 0);
        if (first && r.has("coin")) {
            GoldLedger.add(server.store("gold"), user, "Course finished", r.get("coin").getAsLong());
        }
        return r;
    }

    private Object arrange(String user, String plan, String courseId, JsonObject body) {
        for (Map.Entry<String, JsonObject> e : courses.entrySet()) {
            JsonObject c = e.getValue();
            if (c.get("plan_id").getAsString().equals(plan) && c.get("course_id").getAsString().equals(courseId)) {
                if (!flag(c, "is_elective") || !body.has("is_arranged")) {
                    throw new BackendServer.Fail(400, BackendServer.error("not an elective course, or is_arranged missing"));
                }
                state(user, c, e.getKey()).add("is_arranged", body.get("is_arranged"));
                return null;
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no course " + courseId + " in plan " + plan));
    }

    /** The courses of a solution with the user's pass state; not mine when I hold none of it. */
    private Object solution(HttpExchange ex, String plan, String solution) {
        JsonArray list = new JsonArray();
        String prefix = plan + "/" + solution + "/";
        for (Map.Entry<String, JsonObject> e : courses.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                JsonObject passWay = state(user(ex), e.getValue(), e.getKey()).getAsJsonObject("pass_way");
                JsonObject item = new JsonObject();
                item.add("course_id", e.getValue().get("course_id"));
                item.add("read_state", passWay.get("read_state"));
                item.add("pass_state", passWay.get("pass_state"));
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return NOT_MINE;
        }
        JsonObject r = new JsonObject();
        r.addProperty("plan_id", Long.parseLong(plan));
        r.addProperty("solution_id", Long.parseLong(solution));
        r.add("courses", list);
        return r;
    }

    /** Answers only a plan condition; a live one is handed on with its body intact. */
    private Object certificates(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        JsonObject body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        String plan = BackendServer.str(body, "plan_id");
        if (plan == null) {
            ex.setStreams(new ByteArrayInputStream(bytes), null);
            return NOT_MINE;
        }
        JsonObject mine = seed.has("certificates") ? seed.getAsJsonObject("certificates").getAsJsonObject(user(ex)) : null;
        JsonArray items = mine != null && mine.has(plan) ? mine.getAsJsonArray(plan) : new JsonArray();
        return BackendServer.obj("items", items);
    }

    private Object template(HttpExchange ex, String plan) {
        server.session(ex);
        JsonObject templates = seed.has("templates") ? seed.getAsJsonObject("templates") : new JsonObject();
        if (!templates.has(plan)) {
            throw new BackendServer.Fail(404, BackendServer.error("no certificate template for plan " + plan));
        }
        return BackendServer.obj("content", templates.get(plan));
    }

    /** The user's face record; without one, no keys (face check not set up). */
    private Object face(String user) {
        return faces.containsKey(user) ? faces.get(user) : new JsonObject();
    }

    private Object setFace(String user, JsonObject body) {
        long image = body.has("image_id") ? body.get("image_id").getAsLong() : 0;
        if (image < 1 || image > uploads.size()) {
            throw new BackendServer.Fail(400, BackendServer.error("no uploaded image " + image));
        }
        JsonObject f = faces.computeIfAbsent(user, k -> new JsonObject());
        f.addProperty("image_url", "files/" + image + ".jpg");
        f.add("face_token", body.get("face_token"));
        return f;
    }

    private Object faceReport(String user, JsonObject body) {
        body.addProperty("user_id", user);
        faceReports.add(body);
        return null;
    }

    /** Stores the photo part; its id is its place in the store. */
    private Object upload(HttpExchange ex) throws IOException {
        server.session(ex);
        int size = ex.getRequestBody().readAllBytes().length;
        if (size == 0) {
            throw new BackendServer.Fail(400, BackendServer.error("no file"));
        }
        uploads.add(size);
        return BackendServer.obj("file_store_id", (long) uploads.size());
    }

    /** Moves gold from the user to to_user_id, within the per-tip limit. */
    private Object reward(String user, Map<String, String> q) {
        JsonObject award = seed.has("award") ? seed.getAsJsonObject("award") : new JsonObject();
        long each = award.has("eachTimeLimit") ? award.get("eachTimeLimit").getAsLong() : Long.MAX_VALUE;
        long amount = Long.parseLong(q.get("reward_gold"));
        long have = GoldLedger.balance(server.store("gold"), user);
        if (amount <= 0 || amount > each || amount > have) {
            throw new BackendServer.Fail(400, BackendServer.error("cannot tip " + amount + " gold"));
        }
        GoldLedger.add(server.store("gold"), user, "Tip", -amount);
        GoldLedger.add(server.store("gold"), q.get("to_user_id"), "Tip received", amount);
        JsonObject r = award.deepCopy();
        r.addProperty("currentGold", have - amount);
        return r;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }
}
