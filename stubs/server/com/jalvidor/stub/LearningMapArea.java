package com.jalvidor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The learning map: the routes with their courses, the user's place in a route's ranking, the
 * tenant's ranking settings, and the clicks on courses whose time ran out. A route's and a course's
 * state follow from the courses' progress. POST __stub/learningmap/finish?course=ID finishes a
 * course, as learning it would.
 */
final class LearningMapArea implements Area {
    private static final Gson GSON = new Gson();
    private static final Pattern DETAIL = Pattern.compile("GET study-route/detail/(\\d+)");
    private static final Pattern CLICK = Pattern.compile("PUT study-route/course/(\\w+)/invalid-click");

    private final BackendServer server;
    private State state;

    static class State {
        List<Map<String, Object>> rank_configs = new ArrayList<>();
        List<Route> routes = new ArrayList<>();
    }

    static class Route {
        long id;
        String name, description;
        boolean is_lock, revoked, has_reminder;
        List<String> ranking = new ArrayList<>();  // user ids, first place first
        List<Course> courses = new ArrayList<>();
    }

    static class Course {
        String id, name, valid_status, complete_way;
        String end_time;  // an instant (e.g. 2035-01-01T00:00:00Z); reminder_time is the seconds from now to it
        boolean has_lock, show_reminder_time, valid_click;
        int course_finished_num, course_total_num;
    }

    LearningMapArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "learningmap";
    }

    @Override
    public void reset(JsonElement seed) {
        state = seed == null ? new State() : GSON.fromJson(seed, State.class);
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) {
        Matcher m;
        if (key.equals("POST __stub/learningmap/finish")) {
            Course c = course(q.get("course"));
            c.course_finished_num = c.course_total_num;
            return null;
        }
        if (key.equals("GET study-route-config")) {
            server.session(ex);
            return BackendServer.obj("configs", state.rank_configs);
        }
        if (key.equals("GET study-route/list")) {
            server.session(ex);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Route r : state.routes) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", r.id);
                item.put("name", r.name);
                item.put("status", r.courses.stream().allMatch(LearningMapArea::passed) ? "passed" : "learning");
                item.put("is_lock", r.is_lock);
                items.add(item);
            }
            return BackendServer.obj("items", items);
        }
        if ((m = DETAIL.matcher(key)).matches()) {
            return detail(server.session(ex).user, Long.parseLong(m.group(1)));
        }
        if ((m = CLICK.matcher(key)).matches()) {
            server.session(ex);
            course(m.group(1)).valid_click = true;
            return null;
        }
        return NOT_MINE;
    }

    private Object detail(BackendServer.User user, long id) {
        Route r = state.routes.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new BackendServer.Fail(404, BackendServer.error("no route " + id)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Course c : r.courses) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = GSON.fromJson(GSON.toJson(c), Map.class);
            item.put("state", passed(c) ? "pass" : "learning");
            if (c.end_time != null) {
                item.remove("end_time");
                item.put("reminder_time", Duration.between(Instant.now(), Instant.parse(c.end_time)).getSeconds());
            }
            items.add(item);
        }
        int rank = r.ranking.indexOf(user.user_id);
        Map<String, Object> rankInfo = new LinkedHashMap<>();
        rankInfo.put("user_name", user.user_name);
        rankInfo.put("ranking", rank < 0 ? "" : String.valueOf(rank + 1));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("route_name", r.name);
        info.put("route_description", r.description);
        info.put("revoked", r.revoked);
        info.put("has_reminder", r.has_reminder);
        info.put("hasValue", !r.courses.isEmpty());
        info.put("user_first_exist", !r.ranking.isEmpty());
        info.put("user_photo_first", r.ranking.isEmpty() ? null : "images/" + r.ranking.get(0) + ".png");
        info.put("user_rank_info", rankInfo);
        info.put("items", items);
        return info;
    }

    private static boolean passed(Course c) {
        return c.course_total_num > 0 && c.course_finished_num == c.course_total_num;
    }

    private Course course(String id) {
        for (Route r : state.routes) {
            for (Course c : r.courses) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no course " + id));
    }
}
