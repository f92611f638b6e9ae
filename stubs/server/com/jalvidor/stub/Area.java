package com.jalvidor.stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * The endpoints of one area of the app in the backend stand-in, with that area's state. Its seed is
 * the value of its own key in backend-data.json. Helpers of BackendServer it may use: json(ex),
 * str(o, name), obj(k, v), error(msg), new Fail(status, body), server.session(ex).user (401 without
 * a valid ticket), server.store(kind) (the one store of a kind of record that
 * several areas share, seeded from "stores" in backend-data.json); an area is made as new XxxArea(this) in BackendServer.areas.
 */
interface Area {
    /** What route answers for a request that is not one of this area's. */
    Object NOT_MINE = new Object();

    /** The key of this area's seed in backend-data.json. */
    String seedKey();

    /** Back to the seed (null when the seed has no such key). */
    void reset(JsonElement seed);

    /** key is "METHOD path" (path without the leading slash); q the decoded query parameters. */
    Object route(String key, Map<String, String> q, HttpExchange ex) throws IOException;
}
