package com.jalvidor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Messages (read marks and the unread count, as pushes point at them) and the usage statistics the
 * app uploads. The messages are the shared store "messages" ({"id", "user_id", "title", "is_read"}),
 * which home lists and counts too. GET __stub/statistics tells the rows uploaded.
 */
final class PushArea implements Area {
    private final BackendServer server;
    /** Each uploaded statistics row, as it came. */
    final List<JsonObject> statistics = new ArrayList<>();

    PushArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "push";
    }

    @Override
    public void reset(JsonElement seed) {
        statistics.clear();
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        if (key.startsWith("PUT message/")) {
            String user = server.session(ex).user.user_id;
            boolean read = BackendServer.json(ex).get("is_read").getAsBoolean();
            int marked = 0;
            for (String id : key.substring("PUT message/".length()).split(",")) {
                JsonObject m = message(user, id);
                if (m != null) {
                    m.addProperty("is_read", read);
                    marked++;
                }
            }
            if (marked == 0) {
                throw new BackendServer.Fail(404, BackendServer.error("no such message"));
            }
            return null;
        }
        switch (key) {
            case "GET message/badge": return BackendServer.obj("count", HomeArea.unread(server, server.session(ex).user.user_id));
            case "GET __stub/statistics": return statistics;
            case "POST statistics/loginStatistics/add": {
                String user = server.session(ex).user.user_id;
                JsonElement body = com.google.gson.JsonParser.parseReader(
                        new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                for (JsonElement row : body.getAsJsonArray()) {
                    if (!user.equals(BackendServer.str(row.getAsJsonObject(), "user_id"))) {
                        throw new BackendServer.Fail(400, BackendServer.error("statistics of another user"));
                    }
                    statistics.add(row.getAsJsonObject());
                }
                return null;
            }
            default:
                return NOT_MINE;
        }
    }

    private JsonObject message(String user, String id) {
        for (JsonElement m : server.store("messages")) {
            JsonObject o = m.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("user_id").getAsString().equals(user)) {
                return o;
            }
        }
        return null;
    }
}
