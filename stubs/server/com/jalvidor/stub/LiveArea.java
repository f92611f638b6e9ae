package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Live replays, live evaluation templates, the gold record and the lucky-draw records. Seed key
 * "live": {"history": [{"id", "name", "type", "img", "lecture", "begin_time", "attendees": [user ids],
 * "studied": [user ids]}], "templates": [{"id", "name", "users": [user ids]}], "gold": [{"user_id",
 * "title", "amount", "time"}], "lottery": [{"id", "name", "records": [{"user_id", "prize", "time"}]}]}.
 * Each user sees only what names them.
 */
final class LiveArea implements Area {
    private final BackendServer server;
    private JsonObject state;

    LiveArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "live";
    }

    @Override
    public void reset(JsonElement seed) {
        state = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
        for (String k : new String[]{"history", "templates", "gold", "lottery"}) {
            if (!state.has(k)) {
                state.add(k, new JsonArray());
            }
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (key) {
            case "GET live/history": return history(user(ex), Integer.parseInt(q.get("index")), Integer.parseInt(q.get("size")));
            case "GET evaluation-template/list": return templates(user(ex));
            case "GET gold/my": return gold(user(ex));
            case "POST lottery/records": return lotteryRecords(user(ex), BackendServer.json(ex).get("activity_id").getAsInt());
            default: return NOT_MINE;
        }
    }

    private String user(HttpExchange ex) {
        return server.session(ex).user.user_id;
    }

    /** The user's past lives, newest first; page index is 1-based. */
    private JsonArray history(String user, int index, int size) {
        if (index < 1 || size < 1) {
            throw new BackendServer.Fail(400, BackendServer.error("index and size start at 1"));
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("history")) {
            if (names(e.getAsJsonObject(), "attendees", user)) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("begin_time").getAsLong()).reversed());
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
            JsonObject o = mine.get(i), row = new JsonObject();
            for (String k : new String[]{"id", "name", "type", "img", "lecture", "begin_time"}) {
                row.add(k, o.get(k));
            }
            row.addProperty("has_study", names(o, "studied", user));
            page.add(row);
        }
        return page;
    }

    private JsonObject templates(String user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (names(t, "users", user)) {
                JsonObject row = new JsonObject();
                row.add("id", t.get("id"));
                row.add("name", t.get("name"));
                list.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The user's gold in the one ledger (GoldLedger): the total and each record. */
    private JsonObject gold(String user) {
        JsonArray records = new JsonArray();
        GoldLedger.records(server.store("gold"), user).forEach(records::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("total", GoldLedger.balance(server.store("gold"), user));
        answer.add("records", records);
        return answer;
    }

    /** The user's draws in one lucky-draw activity; 404 for an unknown activity. */
    private JsonObject lotteryRecords(String user, int activityId) {
        for (JsonElement e : state.getAsJsonArray("lottery")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == activityId) {
                JsonArray records = new JsonArray();
                for (JsonElement r : a.getAsJsonArray("records")) {
                    if (user.equals(r.getAsJsonObject().get("user_id").getAsString())) {
                        records.add(r);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("activity_id", a.get("id"));
                answer.add("name", a.get("name"));
                answer.add("records", records);
                return answer;
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no lucky-draw activity " + activityId));
    }

    private static boolean names(JsonObject o, String list, String user) {
        return o.has(list) && o.getAsJsonArray(list).contains(new com.google.gson.JsonPrimitive(user));
    }
}
