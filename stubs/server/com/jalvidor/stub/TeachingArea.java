package com.jalvidor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Live courses (the one store of lives, see LiveArea) with their certificates, and the tutors'
 * assessment tasks of staff members. Seed key "teaching": {"certificates": {liveId: [items]},
 * "tasks": [TaskDetail + "pushId"]}; a staff member chooses the assessors ("assessorIds") of their task and lists them.
 */
final class TeachingArea implements Area {
    private final BackendServer server;
    private JsonObject state;

    TeachingArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "teaching";
    }

    @Override
    public void reset(JsonElement seed) {
        state = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        if (key.matches("GET live/\\d+")) {
            server.session(ex);
            JsonObject live = find(server.store("lives"), "id", key.substring("GET live/".length())).deepCopy();
            live.remove("attendees");
            live.remove("studied");
            return live;
        }
        if (key.startsWith("GET plan/task/assess/staff/detail/")) {
            server.session(ex);
            JsonObject task = find(state.getAsJsonArray("tasks"), "pushId", key.substring(key.lastIndexOf('/') + 1));
            Map<String, Object> r = BackendServer.obj("task_id", task.get("taskId").getAsString());
            r.put("plan_id", task.get("planId").getAsString());
            r.put("be_assessed_id", task.get("beAssessedId").getAsString());
            return r;
        }
        switch (key) {
            case "POST study-certificate/getByCondition": {
                server.session(ex);
                String live = BackendServer.str(BackendServer.json(ex), "live_id");
                JsonObject certificates = state.getAsJsonObject("certificates");
                JsonArray items = certificates.has(live) ? certificates.getAsJsonArray(live) : new JsonArray();
                return BackendServer.obj("items", items);
            }
            case "GET plan/task/assess/staff/get":
                server.session(ex);
                return task(q.get("planId"), q.get("taskId"), q.get("staffUserId"));
            case "PUT plan/task/assess/staff": {
                String staff = server.session(ex).user.user_id;
                JsonObject b = BackendServer.json(ex);
                JsonObject task = task(BackendServer.str(b, "planId"), BackendServer.str(b, "taskId"), staff);
                if (!b.has("assessorIds") || b.getAsJsonArray("assessorIds").size() == 0) {
                    throw new BackendServer.Fail(400, BackendServer.error("choose an assessor"));
                }
                task.add("assessorIds", b.getAsJsonArray("assessorIds"));
                task.addProperty("hasChooseTutor", true);
                return null;
            }
            case "GET plan/task/assess/staff/list": {
                JsonObject task = task(q.get("plan_id"), q.get("task_id"), server.session(ex).user.user_id);
                JsonArray assessors = new JsonArray();
                for (JsonElement id : task.has("assessorIds") ? task.getAsJsonArray("assessorIds") : new JsonArray()) {
                    assessors.add(server.area(CommunityArea.class).contact(id.getAsLong()));
                }
                return assessors;
            }
            case "POST plan/task/assess/staff/save":
                server.session(ex);
                return save(BackendServer.json(ex));
            default:
                return NOT_MINE;
        }
    }

    private JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        throw new BackendServer.Fail(400, BackendServer.error("no such item " + value));
    }

    private JsonObject task(String planId, String taskId, String staffUserId) {
        for (JsonElement e : state.getAsJsonArray("tasks")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("planId").getAsString().equals(planId) && o.get("taskId").getAsString().equals(taskId)
                    && o.get("beAssessedId").getAsString().equals(staffUserId)) {
                return o;
            }
        }
        throw new BackendServer.Fail(400, BackendServer.error("no such task"));
    }

    /** Every question needs a score between 0 and its full marks; the total is kept and the task closed. */
    private Object save(JsonObject posted) {
        JsonObject task = task(posted.get("planId").getAsString(), posted.get("taskId").getAsString(),
                posted.get("beAssessedId").getAsString());
        if (task.get("hasAssess").getAsBoolean()) {
            throw new BackendServer.Fail(400, BackendServer.error("already assessed"));
        }
        JsonArray questions = task.getAsJsonArray("questions");
        JsonArray answers = posted.getAsJsonArray("questions");
        if (answers == null || answers.size() != questions.size()) {
            throw new BackendServer.Fail(400, BackendServer.error("every question needs a score"));
        }
        double total = 0;
        for (int i = 0; i < questions.size(); i++) {
            double answer = answers.get(i).getAsJsonObject().get("answer").getAsDouble();
            if (answer < 0 || answer > questions.get(i).getAsJsonObject().get("score").getAsDouble()) {
                throw new BackendServer.Fail(400, BackendServer.error("score out of range"));
            }
            questions.get(i).getAsJsonObject().addProperty("answer", answer);
            total += answer;
        }
        task.addProperty("totalScore", new Gson().toJson(total));
        task.addProperty("hasAssess", true);
        return null;
    }
}
