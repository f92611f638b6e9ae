package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The users' gold in the backend stand-in: one ledger, the shared store "gold" (server.store("gold")),
 * records {"id", "user_id", "title", "amount", "time"} (amount negative for what is spent, plus
 * "product_id", "product_name", "exchange_num" for a mall exchange). A user's balance is the sum of
 * the user's amounts; tips, exchanges and rewards add records.
 */
final class GoldLedger {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private GoldLedger() {
    }

    /** The user's records, oldest first. */
    static List<JsonObject> records(JsonArray ledger, String user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : ledger) {
            if (user.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    static long balance(JsonArray ledger, String user) {
        long total = 0;
        for (JsonObject r : records(ledger, user)) {
            total += r.get("amount").getAsLong();
        }
        return total;
    }

    /** Adds a record with the next id and the current time. */
    static JsonObject add(JsonArray ledger, String user, String title, long amount) {
        long id = 0;
        for (JsonElement e : ledger) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id + 1);
        r.addProperty("user_id", user);
        r.addProperty("title", title);
        r.addProperty("amount", amount);
        r.addProperty("time", LocalDateTime.now().format(TIME));
        ledger.add(r);
        return r;
    }
}
