/*
 * Stand-in for the analytics backend and the error-report backend (neither can be had): part of
 * the app's stand-in server (StubServer routes to it by path).
 * POST /analytics/v1/batch takes {"job_id", "payload"}, payload = hex(12-byte nonce) followed by
 * hex(AES-GCM ciphertext + tag) of the JSON event list, key = MD5 of the app id; it decrypts and
 * keeps each batch, and answers 200 {}. POST /v1/frontend-error/sentry keeps the JSON event it is
 * sent and answers 200 {"id": event_id}.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class TelemetryApi {
    /** The app id whose MD5 is the analytics key. */
    public volatile String appId = "com.peldavex.skapp";
    private final List<JsonObject> batchRequests = new ArrayList<>();
    private final List<JsonObject> errorEvents = new ArrayList<>();
    private final Map<String, Integer> triesPerJob = new HashMap<>();
    private int failFirstTries;
    private int failStatus;

    void route(HttpServer http) {
        http.createContext("/analytics/v1/batch", this::handleBatch);
        http.createContext("/v1/frontend-error/sentry", this::handleErrorEvent);
    }

    /** The batches received and kept: {"job_id", "events": [...], "delivered": true} each. */
    public synchronized List<JsonObject> batches() {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject b : batchRequests) {
            if (b.get("delivered").getAsBoolean()) kept.add(b);
        }
        return kept;
    }

    /** Every batch upload seen, dropped ones included ("delivered": false). */
    public synchronized List<JsonObject> batchRequests() {
        return new ArrayList<>(batchRequests);
    }

    /** The error events received so far. */
    public synchronized List<JsonObject> errorEvents() {
        return new ArrayList<>(errorEvents);
    }

    /** The first n tries of every batch (job_id) get no answer: the connection is closed (a failed upload). */
    public synchronized void failFirstTries(int n) {
        failFirstTries(n, 0);
    }

    /** As failFirstTries(n), but those tries are answered with this HTTP error status (0: no answer). */
    public synchronized void failFirstTries(int n, int status) {
        failFirstTries = n;
        failStatus = status;
    }

    private void handleBatch(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject batch = new JsonObject();
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            batch.addProperty("job_id", req.get("job_id").getAsString());
            batch.add("events", JsonParser.parseString(decrypt(req.get("payload").getAsString())).getAsJsonArray());
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            return;
        }
        boolean drop;
        int status;
        synchronized (this) {
            status = failStatus;
            int tries = triesPerJob.merge(batch.get("job_id").getAsString(), 1, Integer::sum);
            drop = tries <= failFirstTries;
            batch.addProperty("delivered", !drop);
            batchRequests.add(batch);
        }
        if (drop && status > 0) {
            send(ex, status, "{}");
        } else if (drop) {
            ex.close();
        } else {
            send(ex, 200, "{}");
        }
    }

    private void handleErrorEvent(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                errorEvents.add(event);
            }
            JsonObject reply = new JsonObject();
            reply.add("id", event.get("event_id"));
            send(ex, 200, reply.toString());
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** hex(nonce, 12 bytes) + hex(ciphertext + 16-byte tag), AES-GCM with key MD5(appId). */
    String decrypt(String payload) throws Exception {
        byte[] nonce = HexFormat.of().parseHex(payload.substring(0, 24));
        byte[] cipherText = HexFormat.of().parseHex(payload.substring(24));
        byte[] key = MessageDigest.getInstance("MD5").digest(appId.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return new String(c.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        StubServer.send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
