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
import java.util.function.Predicate;

/**
 * The live list and the replays (from the one store of lives, server.store("lives"): records
 * {"id", "name", "type" (live, meeting, open, inspection), "img", "status" (not_start,
 * about_to_start, on_live, over), "begin_time", "end_time", "has_record", "on_live_num",
 * "period_intro", "description_html", "labels", "lecturer", "header_url", "signature", "industries",
 * "lives" (its sessions), "attendees": [user ids], "studied": [user ids]}), live evaluation templates,
 * the gold record (the one ledger, GoldLedger) and the lucky-draw records. Seed key "live":
 * {"templates": [{"id", "name", "users": [user ids]}], "lottery": [{"id", "name", "records":
 * [{"user_id", "prize", "time"}]}]}. Each user sees only what names them.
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
        for (String k : new String[]{"templates", "lottery"}) {
            if (!state.has(k)) {
                state.add(k, new JsonArray());
            }
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (key) {
            case "GET live/history": {
                String user = user(ex);
                return page(rows(server, user, true, l -> "over".equals(BackendServer.str(l, "status")) && names(l, "attendees", user)),
                        Integer.parseInt(q.get("index")), Integer.parseInt(q.get("size")));
            }
            case "GET lives": {
                // live: the coming lives but inspections; liveinspection: with the inspections
                String type = q.get("type");
                return page(rows(server, user(ex), false, l -> !"over".equals(BackendServer.str(l, "status"))
                        && ("liveinspection".equals(type) || !"inspection".equals(BackendServer.str(l, "type")))),
                        Integer.parseInt(q.get("index")), Integer.parseInt(q.get("size")));
            }
            case "GET evaluation-template/list": return templates(user(ex));
            case "GET gold/my": return gold(user(ex));
            case "POST lottery/records": return lotteryRecords(user(ex), BackendServer.json(ex).get("activity_id").getAsInt());
            default: return NOT_MINE;
        }
    }

    private String user(HttpExchange ex) {
        return server.session(ex).user.user_id;
    }

    /** Page index (1-based) of size of the rows. */
    private static JsonArray page(JsonArray rows, int index, int size) {
        if (index < 1 || size < 1) {
            throw new BackendServer.Fail(400, BackendServer.error("index and size start at 1"));
        }
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /**
     * The lives of the store that match, by begin_time (newest first when newestFirst), as the rows
     * of a live list for user (LiveEn).
     */
    static JsonArray rows(BackendServer server, String user, boolean newestFirst, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store("lives")) {
            if (which.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(o -> o.get("begin_time").getAsLong());
        found.sort(newestFirst ? byTime.reversed() : byTime);
        JsonArray rows = new JsonArray();
        for (JsonObject o : found) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "name", "type", "img", "begin_time"}) {
                row.add(k, o.get(k));
            }
            row.add("lecture", o.get("lecturer"));
            row.addProperty("has_study", names(o, "studied", user));
            rows.add(row);
        }
        return rows;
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
