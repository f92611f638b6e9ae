package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluations of courses (templates, lists, new ones with a sensitive-word check, a first one's reward
 * gold going to the GoldLedger), exams of plans
 * (questions, the user's attempts, submitting the best score, the ranking, the certificate a passed
 * exam's plan grants), the lottery's activities and the remarks left for them, inspection records
 * with their export (the live courses they were made in are in the one store of lives, see
 * LiveArea). Seed key "exam": {"evaluation":
 * {reward, sensitive, templates: {"type|biz_id": template}, list}, "quizzes": [{plan_id,
 * solution_id, quiz_id, name, reviewable, pass_score, questions, certificate (absent: the plan's
 * certificate is not the exam's)}], "records",
 * "activities", "signs": {sign: {activity_id, user_id}}, "inspections"}.
 */
final class ExamArea implements Area {
    private static final Pattern QUIZ = Pattern.compile("plan/(\\d+)/solution/(\\d+)/quiz/(\\d+)(/record|/rank|/record/(\\d+))?");
    private static final Pattern EXAM = Pattern.compile("plan/(\\d+)/exam/(\\d+)");
    private static final Pattern INSPECTION = Pattern.compile("live/inspection/(records/get-by-id|download)/(\\d+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private JsonObject seed = new JsonObject();
    private final List<JsonObject> evaluations = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();
    /** user_id + "|" + quiz_id of the exams whose best score was submitted. */
    private final Set<String> posted = new HashSet<>();
    private final List<JsonObject> remarks = new ArrayList<>();
    private final Map<String, JsonObject> quizzes = new HashMap<>();
    private long nextRecordId;

    ExamArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "exam";
    }

    @Override
    public void reset(JsonElement seedJson) {
        seed = seedJson == null ? new JsonObject() : seedJson.getAsJsonObject().deepCopy();
        evaluations.clear();
        records.clear();
        posted.clear();
        remarks.clear();
        quizzes.clear();
        for (JsonElement e : array(evaluation(), "list")) {
            evaluations.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "quizzes")) {
            JsonObject quiz = e.getAsJsonObject();
            quizzes.put(str(quiz, "plan_id") + "/" + str(quiz, "solution_id") + "/" + str(quiz, "quiz_id"), quiz);
        }
        nextRecordId = 1;
        for (JsonElement e : array(seed, "records")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("record_id", nextRecordId++);
            records.add(r);
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        String method = key.substring(0, key.indexOf(' '));
        String path = key.substring(key.indexOf(' ') + 1);
        Matcher m = QUIZ.matcher(path);
        if (m.matches()) {
            JsonObject quiz = quiz(m.group(1) + "/" + m.group(2) + "/" + m.group(3));
            BackendServer.User u = server.session(ex).user;
            String user = u.user_id;
            String part = m.group(5) != null ? "/record/" : m.group(4) == null ? "" : m.group(4);
            switch (method + " " + part) {
                case "GET ": return questions(quiz, user);
                case "GET /record": return attempts(quiz, user, Integer.parseInt(q.get("index")), Integer.parseInt(q.get("size")));
                case "POST /record": return attempt(quiz, u, BackendServer.json(ex));
                case "GET /record/": return review(quiz, user, Long.parseLong(m.group(5)));
                case "GET /rank": return rank(quiz, user, Integer.parseInt(q.get("size")));
                default: return NOT_MINE;
            }
        }
        m = EXAM.matcher(path);
        if (method.equals("PUT") && m.matches()) {
            return postBest(m.group(1), m.group(2), user(ex));
        }
        m = INSPECTION.matcher(path);
        if (method.equals("GET") && m.matches()) {
            server.session(ex);
            JsonObject record = find(array(seed, "inspections"), "id", m.group(2), "no inspection record " + m.group(2));
            return m.group(1).equals("download") ? export(record) : record;
        }
        switch (key) {
            case "POST evaluation/list": return evaluations(user(ex), BackendServer.json(ex));
            case "GET evaluation/get-template": return template(ex, q.get("type_code") + "|" + q.get("biz_id"));
            case "POST evaluation/add": return evaluate(server.session(ex).user, BackendServer.json(ex));
            case "GET study-certificate/temp": return certificate(ex, q.get("plan_id"), q.get("live_id"));
            case "GET lottery/getActivities": server.session(ex); return array(seed, "activities");
            case "POST lottery/record/comment": return remark(user(ex), BackendServer.json(ex));
            default: return NOT_MINE;
        }
    }

    // ---- evaluations ----
    private JsonObject evaluation() {
        return seed.has("evaluation") ? seed.getAsJsonObject("evaluation") : new JsonObject();
    }

    /** Newest first, page index (from 1) of size; the user's own marked is_my_evaluation. */
    private Object evaluations(String user, JsonObject body) {
        String biz = str(body, "biz_id"), type = str(body, "type_code");
        int index = Integer.parseInt(str(body, "index")), size = Integer.parseInt(str(body, "size"));
        List<JsonObject> matching = new ArrayList<>();
        for (int i = evaluations.size() - 1; i >= 0; i--) {
            JsonObject e = evaluations.get(i);
            if (str(e, "biz_id").equals(biz) && str(e, "type_code").equals(type)) {
                JsonObject copy = e.deepCopy();
                copy.addProperty("is_my_evaluation", user.equals(str(e, "user_id")));
                matching.add(copy);
            }
        }
        return page(matching, index, size);
    }

    private Object template(HttpExchange ex, String key) {
        server.session(ex);
        return templateOf(key);
    }

    private JsonObject templateOf(String key) {
        JsonObject templates = evaluation().has("templates") ? evaluation().getAsJsonObject("templates") : new JsonObject();
        if (!templates.has(key)) {
            throw new BackendServer.Fail(404, BackendServer.error("no evaluation template for " + key));
        }
        return templates.getAsJsonObject(key);
    }

    /** 404 without a template; 400 naming the sensitive words of the text; else stored, with the reward. */
    private Object evaluate(BackendServer.User user, JsonObject body) {
        JsonObject template = templateOf(str(body, "type_code") + "|" + str(body, "biz_id"));
        String content = str(body, "content") == null ? "" : str(body, "content");
        JsonArray found = new JsonArray();
        for (JsonElement word : array(evaluation(), "sensitive")) {
            if (content.contains(word.getAsString())) {
                found.add(word);
            }
        }
        if (found.size() > 0) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("message", "sensitive words");
            refusal.add("sensitive", found);
            throw new BackendServer.Fail(400, refusal);
        }
        if (template.get("mustFill").getAsBoolean() && content.length() < template.get("min_num").getAsInt()) {
            throw new BackendServer.Fail(400, BackendServer.error("the text is too short"));
        }
        JsonArray dimensions = array(body, "dimensions");
        if (dimensions.size() != array(template, "dimensions").size()) {
            throw new BackendServer.Fail(400, BackendServer.error("every dimension must be rated"));
        }
        float sum = 0;
        for (JsonElement d : dimensions) {
            sum += d.getAsJsonObject().get("user_score").getAsFloat();
        }
        float score = dimensions.size() == 0 ? 0 : sum / dimensions.size();
        boolean first = evaluations.stream().noneMatch(e -> user.user_id.equals(str(e, "user_id"))
                && str(e, "biz_id").equals(str(body, "biz_id")) && str(e, "type_code").equals(str(body, "type_code")));
        JsonObject e = new JsonObject();
        e.add("biz_id", body.get("biz_id"));
        e.add("type_code", body.get("type_code"));
        e.addProperty("user_id", user.user_id);
        e.addProperty("user_name", user.user_name);
        e.addProperty("content", content);
        e.addProperty("user_score", score);
        e.addProperty("evaluation_time", LocalDateTime.now().format(TIME));
        evaluations.add(e);
        JsonObject result = new JsonObject();
        JsonObject reward = evaluation().has("reward") ? evaluation().getAsJsonObject("reward") : new JsonObject();
        result.addProperty("gold", first && reward.has("gold") ? str(reward, "gold") : "");
        if (first && reward.has("gold")) {
            GoldLedger.add(server.store("gold"), user.user_id, "Evaluation reward", reward.get("gold").getAsLong());
        }
        result.addProperty("experience", first && reward.has("experience") ? str(reward, "experience") : "");
        result.addProperty("score", score);
        return result;
    }

    // ---- exams ----
    private JsonObject quiz(String id) {
        JsonObject quiz = quizzes.get(id);
        if (quiz == null) {
            throw new BackendServer.Fail(404, BackendServer.error("no exam " + id));
        }
        return quiz;
    }

    /** The exam with its questions, without their answers, and whether the user submitted a best score. */
    private Object questions(JsonObject quiz, String user) {
        JsonObject r = new JsonObject();
        r.add("quiz_id", quiz.get("quiz_id"));
        r.add("name", quiz.get("name"));
        r.addProperty("has_post_best_score", posted.contains(user + "|" + str(quiz, "quiz_id")));
        JsonArray list = new JsonArray();
        for (JsonElement e : array(quiz, "questions")) {
            JsonObject question = e.getAsJsonObject().deepCopy();
            question.remove("answer");
            list.add(question);
        }
        r.add("questions", list);
        return r;
    }

    private List<JsonObject> attemptsOf(JsonObject quiz, String user) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i);
            if (str(r, "quiz_id").equals(str(quiz, "quiz_id")) && (user == null || str(r, "user_id").equals(user))) {
                mine.add(r);
            }
        }
        return mine;
    }

    private Object attempts(JsonObject quiz, String user, int index, int size) {
        List<JsonObject> mine = attemptsOf(quiz, user);
        JsonObject r = new JsonObject();
        r.addProperty("can_submit_best_score", !mine.isEmpty() && !posted.contains(user + "|" + str(quiz, "quiz_id")));
        r.add("reviewable", quiz.get("reviewable"));
        JsonArray list = new JsonArray();
        for (Object o : page(mine, index, size)) {
            JsonObject item = ((JsonObject) o).deepCopy();
            item.remove("answers");
            list.add(item);
        }
        r.add("records", list);
        return r;
    }

    /** The page's submission {answers: {question id: option}}: scored out of 100 and kept. */
    private Object attempt(JsonObject quiz, BackendServer.User user, JsonObject body) {
        if (posted.contains(user.user_id + "|" + str(quiz, "quiz_id"))) {
            throw new BackendServer.Fail(400, BackendServer.error("the result of this exam was already submitted"));
        }
        JsonObject answers = body.getAsJsonObject("answers");
        JsonArray questions = array(quiz, "questions");
        int right = 0;
        for (JsonElement e : questions) {
            JsonObject question = e.getAsJsonObject();
            if (answers.has(str(question, "id")) && str(answers, str(question, "id")).equals(str(question, "answer"))) {
                right++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("record_id", nextRecordId++);
        r.add("quiz_id", quiz.get("quiz_id"));
        r.addProperty("user_id", user.user_id);
        r.addProperty("user_name", user.user_name);
        r.addProperty("score", questions.size() == 0 ? 0 : 100f * right / questions.size());
        r.addProperty("submit_time", LocalDateTime.now().format(TIME));
        r.add("answers", answers);
        records.add(r);
        return r;
    }

    /** One of the user's attempts with the right answers, when the exam allows review. */
    private Object review(JsonObject quiz, String user, long recordId) {
        if (!quiz.get("reviewable").getAsBoolean()) {
            throw new BackendServer.Fail(403, BackendServer.error("this exam cannot be reviewed"));
        }
        for (JsonObject r : attemptsOf(quiz, user)) {
            if (r.get("record_id").getAsLong() == recordId) {
                JsonObject copy = r.deepCopy();
                copy.add("questions", array(quiz, "questions"));
                return copy;
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error("no record " + recordId));
    }

    private Object postBest(String plan, String quizId, String user) {
        for (JsonObject quiz : quizzes.values()) {
            if (str(quiz, "plan_id").equals(plan) && str(quiz, "quiz_id").equals(quizId)) {
                if (attemptsOf(quiz, user).isEmpty() || !posted.add(user + "|" + quizId)) {
                    throw new BackendServer.Fail(400, BackendServer.error("no best score to submit"));
                }
                return null;
            }
        }
        return NOT_MINE;
    }

    private float best(JsonObject quiz, String user) {
        float best = -1;
        for (JsonObject r : attemptsOf(quiz, user)) {
            best = Math.max(best, r.get("score").getAsFloat());
        }
        return best;
    }

    /** Every user's best score, highest first; the top size of them and the user's own place. */
    private Object rank(JsonObject quiz, String user, int size) {
        Map<String, Float> bests = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        for (JsonObject r : attemptsOf(quiz, null)) {
            bests.merge(str(r, "user_id"), r.get("score").getAsFloat(), Math::max);
            names.put(str(r, "user_id"), str(r, "user_name"));
        }
        List<Map.Entry<String, Float>> order = new ArrayList<>(bests.entrySet());
        order.sort(Map.Entry.<String, Float>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));
        JsonObject r = new JsonObject();
        JsonArray top = new JsonArray();
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).getKey().equals(user)) {
                r.addProperty("my_rank", i + 1);
                r.addProperty("my_score", order.get(i).getValue());
            }
            if (i < size) {
                JsonObject item = new JsonObject();
                item.addProperty("user_name", names.get(order.get(i).getKey()));
                item.addProperty("score", order.get(i).getValue());
                top.add(item);
            }
        }
        r.add("ranks", top);
        return r;
    }

    /** The certificate of a plan of these exams, once the user submitted a passing best score. */
    private Object certificate(HttpExchange ex, String plan, String live) {
        for (JsonObject quiz : quizzes.values()) {
            if (live == null && str(quiz, "plan_id").equals(plan) && quiz.has("certificate")) {
                String user = user(ex);
                boolean passed = posted.contains(user + "|" + str(quiz, "quiz_id"))
                        && best(quiz, user) >= quiz.get("pass_score").getAsFloat();
                return BackendServer.obj("content", passed ? quiz.get("certificate") : null);
            }
        }
        return NOT_MINE;
    }

    // ---- activities, inspections ----
    private Object remark(String user, JsonObject body) {
        JsonObject signs = seed.has("signs") ? seed.getAsJsonObject("signs") : new JsonObject();
        String sign = str(body, "sign"), remark = str(body, "remark");
        if (sign == null || !signs.has(sign) || !user.equals(str(signs.getAsJsonObject(sign), "user_id"))) {
            throw new BackendServer.Fail(400, BackendServer.error("unknown sign"));
        }
        if (remark != null && remark.length() > 200) {
            throw new BackendServer.Fail(400, BackendServer.error("the remark is longer than 200 characters"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("sign", sign);
        r.addProperty("remark", remark);
        remarks.add(r);
        return null;
    }

    /** The record as a sheet: a header row, then one tab-separated row per checked item. */
    private Object export(JsonObject record) {
        StringBuilder sheet = new StringBuilder(str(record, "inspectionName")).append("\nItem\tScore\n");
        for (JsonElement e : array(record, "list")) {
            sheet.append(str(e.getAsJsonObject(), "name")).append('\t').append(str(e.getAsJsonObject(), "score")).append('\n');
        }
        return sheet.toString();
    }

    // ---- helpers ----
    private String user(HttpExchange ex) {
        return server.session(ex).user.user_id;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        return BackendServer.str(o, name);
    }

    private static JsonObject find(JsonArray list, String field, String value, String missing) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(404, BackendServer.error(missing));
    }

    private static List<Object> page(List<? extends Object> all, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
