/*
 * Stand-in for the app's server (the real one can't be had): a small HTTP server on 127.0.0.1
 * that answers the app's own API. The app POSTs to /api/ one form field "data" = Base64(IV ||
 * AES-256/CBC/PKCS5 ciphertext) of a JSON object with "method_name" and the call's fields; the AES
 * key is SHA-256 of settings.json "api_key". This server decrypts it, does the work in memory
 * (users, tokens, coins, referrals, OTPs, check-ins, scratch cards, redeem requests and their
 * history; see Api.java) and answers plain JSON {"ANDROID_REWARDS_APP":[{...}]}.
 * Catalogs and settings come from the data directory (settings.json, offers.json, redeem.json,
 * optional users.json). GET /img/<name>.png serves a small generated picture, so the image URLs it
 * hands out stay on loopback.
 *
 * Run: java -cp gson.jar:classes server.StubServer [port=8089] [dataDir=stubs/server/data]
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Clock;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final SecretKeySpec key;
    final Api api;
    final OfferwallApi offerwall;
    /** The analytics and error-report endpoints (TelemetryApi.java). */
    public final TelemetryApi telemetry = new TelemetryApi();

    private StubServer(int port, File dataDir) throws IOException {
        JsonObject settings = readJson(new File(dataDir, "settings.json")).getAsJsonObject();
        key = new SecretKeySpec(sha256(settings.get("api_key").getAsString()), "AES");
        File users = new File(dataDir, "users.json");
        api = new Api(settings,
                readJson(new File(dataDir, "offers.json")).getAsJsonArray(),
                readJson(new File(dataDir, "redeem.json")).getAsJsonArray(),
                users.isFile() ? readJson(users).getAsJsonArray() : null);
        offerwall = new OfferwallApi(api, readJson(new File(dataDir, "playtime.json")).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/api", this::handleApi);
        http.createContext("/img/", this::handleImage);
        http.createContext("/playtime", offerwall::handle);
        telemetry.route(http);
        http.start();
        api.base = "http://127.0.0.1:" + port();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with catalogs read from dataDir. */
    public static StubServer start(int port, File dataDir) {
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The code last sent to this phone (full number as the app sends it, or the bare mobile), or null. */
    public String lastOtp(String phone) {
        return api.lastOtp(phone);
    }

    /** The offerwall module's service on this server (see OfferwallApi). */
    public OfferwallApi offerwall() {
        return offerwall;
    }

    /** Lets a test change one app setting (a settings.json key) before the app loads the settings. */
    public void setSetting(String key, String value) {
        synchronized (api) {
            api.settings.addProperty(key, value);
        }
    }

    /** Lets a test move the server's days (check-in, OTP limits, leaderboards). */
    public void setClock(Clock clock) {
        api.clock = clock;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer s = start(port, dir);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/api/ (data " + dir + ")");
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = formField(body, "data");
            if (!"POST".equals(ex.getRequestMethod()) || data == null) {
                reply = Api.wrap(Api.fail("Bad request")).toString();
            } else {
                JsonObject req = JsonParser.parseString(decrypt(data)).getAsJsonObject();
                reply = (OfferwallApi.isHostMethod(req) ? offerwall.hostClaim(req) : api.handle(req)).toString();
            }
        } catch (Exception e) {
            reply = Api.wrap(Api.fail("Bad request: " + e.getClass().getSimpleName())).toString();
        }
        send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain 48x48 PNG whose colour comes from the file name (written by hand, no AWT needed). */
    private void handleImage(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        int rgb = 0x404040 | (ex.getRequestURI().getPath().hashCode() & 0xBFBFBF), side = 48;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            rows.write(0);
            for (int x = 0; x < side; x++) rows.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            rows.writeTo(d);
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** Counterpart of the app's API.encrypt: Base64(IV(16) || AES/CBC/PKCS5Padding ciphertext); line breaks and the URL-safe alphabet are tolerated. */
    String decrypt(String base64) throws Exception {
        byte[] all = Base64.getDecoder().decode(base64.replaceAll("\\s", "").replace('-', '+').replace('_', '/'));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static com.google.gson.JsonElement readJson(File f) throws IOException {
        return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8));
    }
}
