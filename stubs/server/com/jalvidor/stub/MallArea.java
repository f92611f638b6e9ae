package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The gold mall's products, exchanges and exchange history (the activities are HomeArea's
 * "exchanges"). Seed key "mall": {"levels": [{"id", "activity_id", "name"}], "products":
 * [{"product_id", "level_id", "name", "gold"}]}. An exchange is paid from the gold ledger
 * (GoldLedger), and the history is the user's exchange records in it.
 */
final class MallArea implements Area {
    private final BackendServer server;
    private JsonObject state;

    MallArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public String seedKey() {
        return "mall";
    }

    @Override
    public void reset(JsonElement seed) {
        state = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
        for (String k : new String[]{"levels", "products"}) {
            if (!state.has(k)) {
                state.add(k, new JsonArray());
            }
        }
    }

    @Override
    public Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (key) {
            case "GET mall/getMerchandiseLevelVo": server.session(ex); return levels(q.get("id"));
            case "GET mall/getRadonMerchandiseVo": server.session(ex); return products(q.get("activity_id"));
            case "GET mall/exchange":
                return exchange(server.session(ex).user.user_id, q.get("product_id"), Integer.parseInt(q.get("exchange_num")));
            case "GET mall/listExchangedHistory":
                return history(server.session(ex).user.user_id, Long.parseLong(q.get("last_item_id")), Integer.parseInt(q.get("page_count")));
            default: return NOT_MINE;
        }
    }

    /** The activity's merchandise levels. */
    private JsonArray levels(String activityId) {
        JsonArray found = new JsonArray();
        for (JsonElement l : state.getAsJsonArray("levels")) {
            if (l.getAsJsonObject().get("activity_id").getAsString().equals(activityId)) {
                found.add(l);
            }
        }
        return found;
    }

    /** The products of the activity's levels. */
    private JsonArray products(String activityId) {
        JsonArray levels = levels(activityId), found = new JsonArray();
        for (JsonElement p : state.getAsJsonArray("products")) {
            for (JsonElement l : levels) {
                if (l.getAsJsonObject().get("id").equals(p.getAsJsonObject().get("level_id"))) {
                    found.add(p);
                }
            }
        }
        return found;
    }

    /** 404 for an unknown product; 400 when the user's gold can't pay for the number asked. */
    private Object exchange(String user, String productId, int number) {
        JsonObject product = null;
        for (JsonElement p : state.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                product = p.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new BackendServer.Fail(404, BackendServer.error("no product " + productId));
        }
        if (number < 1) {
            throw new BackendServer.Fail(400, BackendServer.error("exchange at least one"));
        }
        String name = product.get("name").getAsString();
        long cost = product.get("gold").getAsLong() * number, have = GoldLedger.balance(server.store("gold"), user);
        if (cost > have) {
            throw new BackendServer.Fail(400, BackendServer.error("Not enough gold: " + name + " needs " + cost + ", you have " + have));
        }
        JsonObject r = GoldLedger.add(server.store("gold"), user, "Exchange: " + name, -cost);
        r.addProperty("product_id", productId);
        r.addProperty("product_name", name);
        r.addProperty("exchange_num", number);
        Map<String, Object> m = BackendServer.obj("gold_coin", have - cost);
        m.put("message", "Exchanged " + number + " x " + name);
        return m;
    }

    /** The user's exchanges, newest first, those before last_item_id when it is above 0. */
    private JsonArray history(String user, long lastItemId, int pageCount) {
        List<JsonObject> mine = GoldLedger.records(server.store("gold"), user);
        JsonArray page = new JsonArray();
        for (int i = mine.size() - 1; i >= 0 && page.size() < pageCount; i--) {
            JsonObject r = mine.get(i);
            if (r.has("product_id") && (lastItemId <= 0 || r.get("id").getAsLong() < lastItemId)) {
                JsonObject row = new JsonObject();
                row.add("id", r.get("id"));
                row.add("product_name", r.get("product_name"));
                row.add("exchange_num", r.get("exchange_num"));
                row.addProperty("gold", -r.get("amount").getAsLong());
                row.add("time", r.get("time"));
                page.add(row);
            }
        }
        return page;
    }
}
