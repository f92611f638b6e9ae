package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home and discover tabs and the gold mall: the home page's config and modules, the user's
 * sign-in, base data and gold, the tenant's discover settings, modules and partner apps (with their
 * apk files); the coming lives are those of the one store of lives (see LiveArea). Seed key "home":
 * lists "configs", "navigation", "headlines", "plans",
 * "courses", "lecturers", "recommend", "newest", "ranking", "period_plans", "banners",
 * "exchanges", "modules", "apps" (down_url relative to the server, content
 * the apk's bytes as text); per user id "new_staff", "stats" (sign_days, credit, study_time,
 * last_sign); "display" (key -> shown) and "global_search". The user's gold is GoldLedger's; the
 * lecturer centre and a lecturer's introduction are small pages made from "lecturers".
 * The courses listed ("courses", "recommend", "newest") name courses of the course area by plan_id,
 * solution_id and id; their names are the course area's (course_name). The messages are the shared
 * store "messages" (id, user_id, title, is_read), which pushes mark read.
 */
final class HomeArea implements Area {
    private final BackendServer server;
    private JsonObject state;

    HomeArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "home";
    }

    @Override
    public void reset(JsonElement seed) {
        state = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        if (key.startsWith("GET external/app/file/")) {
            for (JsonElement app : list("apps")) {
                if (("GET " + BackendServer.str(app.getAsJsonObject(), "down_url")).equals(key)) {
                    return BackendServer.str(app.getAsJsonObject(), "content");
                }
            }
            throw new BackendServer.Fail(404, BackendServer.error("no such file"));
        }
        if (key.equals("GET discovery/lecturer") || key.startsWith("GET discovery/lecturer/introduce/")) {
            return lecturerPage(key.substring("GET discovery/lecturer".length()).replace("/introduce/", ""), q, ex);
        }
        switch (key) {
            case "GET index/config/ui": server.session(ex); return BackendServer.obj("configs", list("configs"));
            case "GET classification/new_navigation_list": server.session(ex); return BackendServer.obj("navigations", list("navigation"));
            case "GET new-staff/index": return mine(ex, "new_staff");
            case "GET lives/index": {
                String user = server.session(ex).user.user_id;
                return page(LiveArea.rows(server, user, false, l -> !"over".equals(BackendServer.str(l, "status"))), q);
            }
            case "GET announcements/within-a-week-unread": server.session(ex); return BackendServer.obj("list", page(list("headlines"), q));
            case "GET studyArrange/index-optimize/list": server.session(ex); return page(list("plans"), q);
            case "POST studyArrange/more/list": {
                server.session(ex);
                JsonObject b = BackendServer.json(ex);
                return page(courses("courses"), Map.of("index", BackendServer.str(b, "index"), "size", BackendServer.str(b, "size")));
            }
            case "GET lecturer/web/getLecturerAll": {
                server.session(ex);
                Map<String, Object> m = BackendServer.obj("total", list("lecturers").size());
                m.put("list", page(list("lecturers"), q));
                return m;
            }
            case "GET optional-course/recommendation": server.session(ex); return BackendServer.obj("list", courses("recommend"));
            case "GET optional-course/newest": server.session(ex); return BackendServer.obj("list", page(courses("newest"), q));
            case "GET credit/week/top-rank": server.session(ex); return page(ranking(), q);
            case "GET period-plan/list": server.session(ex); return page(list("period_plans"), q);
            case "GET advertisement/get": return banners(q.get("type"));
            case "GET message/get-latest-user-message": return messages(server.session(ex).user.user_id);
            case "GET announcement/hasNewMsg": return BackendServer.obj("home_page_badge", unread(server, server.session(ex).user.user_id));
            case "GET account/signin": return signIn(server.session(ex).user.user_id);
            case "GET account/getBaseData": return baseData(server.session(ex).user);
            case "GET mall/getExchangeActiveVoList": server.session(ex); return list("exchanges");
            case "GET customizeddisplay/get": {
                server.session(ex);
                Map<String, Object> shown = new java.util.LinkedHashMap<>();
                for (String k : q.getOrDefault("keys", "").split(",")) {
                    JsonElement v = state.getAsJsonObject("display").get(k);
                    shown.put(k, v != null && v.getAsBoolean());
                }
                return BackendServer.obj("display", shown);
            }
            case "GET external/module/list": server.session(ex); return BackendServer.obj("list", list("modules"));
            case "GET external/app/list": {
                server.session(ex);
                JsonArray apps = new JsonArray();
                for (JsonElement a : list("apps")) {
                    JsonObject app = a.getAsJsonObject().deepCopy();
                    app.remove("content");
                    app.addProperty("down_url", server.url() + BackendServer.str(app, "down_url"));
                    apps.add(app);
                }
                return BackendServer.obj("list", apps);
            }
            default:
                return NOT_MINE;
        }
    }

    private JsonArray list(String name) {
        return state.has(name) ? state.getAsJsonArray(name) : new JsonArray();
    }

    /** The rows of a course list, each with the name its course has in CourseArea. */
    private JsonArray courses(String name) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : list(name)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            String id = row.get("plan_id").getAsLong() + "/" + row.get("solution_id").getAsLong() + "/" + row.get("id").getAsLong();
            row.add("name", server.area(CourseArea.class).course(id, 404).get("course_name"));
            rows.add(row);
        }
        return rows;
    }

    /** Page index (from 1) of the given size; 10 when no size is asked. */
    private static List<JsonElement> page(JsonArray all, Map<String, String> q) {
        int index = Math.max(1, Integer.parseInt(q.getOrDefault("index", "1")));
        int size = Integer.parseInt(q.getOrDefault("size", "10"));
        if (size <= 0) {
            throw new BackendServer.Fail(400, BackendServer.error("size must be positive"));
        }
        List<JsonElement> page = new ArrayList<>();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** This user's entry of a per-user map; 404 when there is none. */
    private JsonElement mine(HttpExchange ex, String name) {
        String user = server.session(ex).user.user_id;
        JsonObject map = state.getAsJsonObject(name);
        if (map == null || !map.has(user)) {
            throw new BackendServer.Fail(404, BackendServer.error("no " + name + " for " + user));
        }
        return map.get(user);
    }

    /** The week's ranking, most credits first. */
    private JsonArray ranking() {
        List<JsonElement> rows = new ArrayList<>();
        list("ranking").forEach(rows::add);
        rows.sort((a, b) -> b.getAsJsonObject().get("credit").getAsInt() - a.getAsJsonObject().get("credit").getAsInt());
        JsonArray sorted = new JsonArray();
        rows.forEach(sorted::add);
        return sorted;
    }

    private Object banners(String type) {
        if (type == null) {
            throw new BackendServer.Fail(400, BackendServer.error("type is missing"));
        }
        JsonArray found = new JsonArray();
        for (JsonElement b : list("banners")) {
            if (type.equals(BackendServer.str(b.getAsJsonObject(), "type"))) {
                JsonObject banner = b.getAsJsonObject().deepCopy();
                banner.addProperty("image_url", server.url() + BackendServer.str(banner, "image_url"));
                found.add(banner);
            }
        }
        return found;
    }

    /** How many of the user's messages are unread (also PushArea's badge). */
    static int unread(BackendServer server, String user) {
        int unread = 0;
        for (JsonElement m : server.store("messages")) {
            unread += user.equals(BackendServer.str(m.getAsJsonObject(), "user_id"))
                    && !m.getAsJsonObject().get("is_read").getAsBoolean() ? 1 : 0;
        }
        return unread;
    }

    /** The user's messages, newest (highest id) first. */
    private Object messages(String user) {
        List<JsonElement> mine = new ArrayList<>();
        for (JsonElement m : server.store("messages")) {
            if (user.equals(BackendServer.str(m.getAsJsonObject(), "user_id"))) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> b.getAsJsonObject().get("id").getAsInt() - a.getAsJsonObject().get("id").getAsInt());
        return mine;
    }

    /** The first call of a day counts a sign-in day and gives 5 credits. */
    private Object signIn(String user) {
        JsonObject stats = state.getAsJsonObject("stats");
        if (!stats.has(user)) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("sign_days", 0);
            fresh.addProperty("credit", 0);
            fresh.addProperty("study_time", 0);
            stats.add(user, fresh);
        }
        JsonObject s = stats.getAsJsonObject(user);
        String today = LocalDate.now().toString();
        if (!today.equals(BackendServer.str(s, "last_sign"))) {
            s.addProperty("last_sign", today);
            s.addProperty("sign_days", s.get("sign_days").getAsInt() + 1);
            s.addProperty("credit", s.get("credit").getAsInt() + 5);
        }
        return s;
    }

    /**
     * The lecturer centre (id empty: every lecturer, each linking to its page) or one lecturer's
     * page; 404 for an unknown one.
     */
    private String lecturerPage(String id, Map<String, String> q, HttpExchange ex) {
        server.session(ex);
        StringBuilder items = new StringBuilder();
        for (JsonElement e : list("lecturers")) {
            JsonObject l = e.getAsJsonObject();
            String item = BackendServer.str(l, "name") + " · " + BackendServer.str(l, "title");
            if (id.isEmpty()) {
                items.append("<li><a href=\"lecturer/introduce/").append(BackendServer.str(l, "id")).append("?ticket=")
                        .append(q.get("ticket")).append("\">").append(item).append("</a></li>");
            } else if (id.equals(BackendServer.str(l, "id"))) {
                items.append("<h3>").append(item).append("</h3>");
            }
        }
        if (items.length() == 0 && !id.isEmpty()) {
            throw new BackendServer.Fail(404, BackendServer.error("no lecturer " + id));
        }
        String title = id.isEmpty() ? "Lecturer centre" : "Lecturer";
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + (id.isEmpty() ? "<ul>" + items + "</ul>" : items) + "</body></html>";
    }

    private Object baseData(BackendServer.User u) {
        Map<String, Object> m = BackendServer.obj("user_id", u.user_id);
        m.put("account_code", u.account_code);
        m.put("user_name", u.user_name);
        m.put("binded_mobile_phone", u.binded_mobile_phone);
        m.put("is_open_face_recognition", u.is_open_face_recognition);
        m.put("read_privacy", u.read_privacy);
        m.put("gold_coin", GoldLedger.balance(server.store("gold"), u.user_id));
        m.put("is_open_global_search", state.get("global_search").getAsBoolean());
        server.putProfileSettings(m, u);
        return m;
    }
}
