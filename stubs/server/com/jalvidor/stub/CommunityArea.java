package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * People's home pages (statistics, topics, moments, questions), the people invited to answer, and
 * the question tags. Seed key "community": {"people": [{"user_id", "person_name", "header_url",
 * "level_name", "personal_signature", "department", "answer_count", "comment_count"}], "topics":
 * [{"id", "user_id", "title"}], "moments": [{"user_id", "content", "hot", "top", "notifyList"}]
 * (ids given in order, the last the newest), "questions": [{"id", "user_id", "content", "top",
 * "hot"}], "invitations": {answer id: [user ids in invitation order]}, "tag_groups": [{"name",
 * "question_tag_base_info_list": [{"id", "name"}]}], "tag_config": {"tag_max", "tag_min"}}. The people
 * are also the tenant's staff that user/reference/list pages through by name.
 */
final class CommunityArea implements Area {
    private final BackendServer server;
    private JsonObject state;

    CommunityArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "community";
    }

    @Override
    public void reset(JsonElement seed) {
        state = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
        long id = 1;
        for (JsonElement m : list("moments")) {
            m.getAsJsonObject().addProperty("id", id++);
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (key) {
            case "GET topic-group/get-home-page-statistics-info": {
                server.session(ex);
                JsonObject p = person(num(q, "visitor_user_id")).deepCopy();
                long user = p.get("user_id").getAsLong();
                p.addProperty("topic_count", byUser("topics", user).size());
                p.addProperty("blog_count", byUser("moments", user).size());
                return p;
            }
            case "GET topic/get-topic-info-by-user": {
                server.session(ex);
                List<JsonObject> topics = byUser("topics", person(num(q, "user_id")).get("user_id").getAsLong());
                int size = (int) num(q, "page_size"), from = ((int) num(q, "page_index") - 1) * size;
                return topics.subList(Math.min(Math.max(from, 0), topics.size()), Math.min(Math.max(from, 0) + size, topics.size()));
            }
            case "GET microblog/getBlogHomePageInfo": {
                server.session(ex);
                JsonObject p = person(num(q, "user_id"));
                List<JsonObject> blogs = newestFirst(p.get("user_id").getAsLong());
                JsonObject owner = new JsonObject();
                owner.addProperty("user_id", p.get("user_id").getAsString());
                owner.addProperty("user_name", p.get("person_name").getAsString());
                owner.add("header_url", p.get("header_url"));
                owner.addProperty("blog_count", blogs.size());
                owner.add("blogs", toArray(blogs.subList(0, Math.min((int) num(q, "page_count"), blogs.size()))));
                return owner;
            }
            case "GET microblog/listMoreBlogsByAuthor": {
                server.session(ex);
                long last = num(q, "last_item_id");
                List<JsonObject> after = new ArrayList<>();
                for (JsonObject m : newestFirst(person(num(q, "user_id")).get("user_id").getAsLong())) {
                    if ((last <= 0 || m.get("id").getAsLong() < last) && after.size() < num(q, "page_count")) {
                        after.add(m);
                    }
                }
                return after;
            }
            case "GET account/getHomePageInfo": {
                server.session(ex);
                long user = person(num(q, "user_id")).get("user_id").getAsLong();
                JsonObject info = new JsonObject();
                info.add("questions", toArray(byUser("questions", user)));
                return info;
            }
            case "GET question/listInvitees": {
                server.session(ex);
                JsonObject all = state.getAsJsonObject("invitations");
                String answer = String.valueOf(num(q, "answer_id"));
                if (all == null || !all.has(answer)) {
                    throw new BackendServer.Fail(404, BackendServer.error("no answer " + answer));
                }
                JsonArray invited = all.getAsJsonArray(answer);
                long last = num(q, "last_item_id");
                JsonArray page = new JsonArray();
                for (int i = last > 0 ? (int) last : 0; i < invited.size() && page.size() < num(q, "page_count"); i++) {
                    JsonObject p = person(invited.get(i).getAsLong());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", i + 1);  // an invitation's id is its place in the answer's list
                    item.add("inviteeId", p.get("user_id"));
                    item.add("inviteeName", p.get("person_name"));
                    item.add("headerUrl", p.get("header_url"));
                    item.add("departmentName", p.get("department"));
                    page.add(item);
                }
                JsonObject result = new JsonObject();
                result.addProperty("invitedCnt", invited.size());
                if (page.size() > 0) {  // an empty page has no list
                    result.add("questionInviteeVos", page);
                }
                return result;
            }
            case "GET user/reference/list": {
                server.session(ex);
                String name = q.getOrDefault("name", "").toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : list("people")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("person_name").getAsString().toLowerCase().contains(name)) {
                        found.add(contact(p.get("user_id").getAsLong()));
                    }
                }
                int size = (int) num(q, "size"), from = Math.max(((int) num(q, "index") - 1) * size, 0);
                JsonObject page = new JsonObject();
                page.addProperty("total", found.size());
                page.add("items", toArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
                return page;
            }
            case "GET question/tags":
                server.session(ex);
                return list("tag_groups");
            case "GET question/login/tag-configs":
                server.session(ex);
                return state.get("tag_config");
            case "POST qa/search/questions/tags/actions/select-recommend-tag": {
                server.session(ex);
                String text = String.valueOf(BackendServer.str(BackendServer.json(ex), "keyword")).toLowerCase();
                List<JsonElement> fit = new ArrayList<>();
                for (JsonElement g : list("tag_groups")) {
                    for (JsonElement t : g.getAsJsonObject().getAsJsonArray("question_tag_base_info_list")) {
                        if (text.contains(t.getAsJsonObject().get("name").getAsString().toLowerCase()) && !fit.contains(t)) {
                            fit.add(t);
                        }
                    }
                }
                return fit;
            }
            default:
                return NOT_MINE;
        }
    }

    private JsonArray list(String name) {
        return state.has(name) ? state.getAsJsonArray(name) : new JsonArray();
    }

    private static long num(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || !v.matches("-?\\d+")) {
            throw new BackendServer.Fail(400, BackendServer.error(name + " must be a number"));
        }
        return Long.parseLong(v);
    }

    /** A person by id; 404 for an unknown one. */
    private JsonObject person(long id) {
        for (JsonElement p : list("people")) {
            if (p.getAsJsonObject().get("user_id").getAsLong() == id) {
                return p.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no user " + id));
    }

    /** A person as the staff lists name them (user_id, staff_name, header_url, department_name); 404 for an unknown one. */
    JsonObject contact(long id) {
        JsonObject p = person(id);
        JsonObject contact = new JsonObject();
        contact.addProperty("user_id", p.get("user_id").getAsString());
        contact.add("staff_name", p.get("person_name"));
        contact.add("header_url", p.get("header_url"));
        contact.add("department_name", p.get("department"));
        return contact;
    }

    private List<JsonObject> byUser(String name, long user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == user) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private List<JsonObject> newestFirst(long user) {
        List<JsonObject> blogs = byUser("moments", user);
        java.util.Collections.reverse(blogs);
        return blogs;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
