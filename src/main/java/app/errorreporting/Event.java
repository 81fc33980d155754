/*
 * Gathers one report's pieces at construction and writes them as a single JSON object when toJson
 * runs. The id and timestamp are fixed when the object is created, not when it is serialized. The
 * message, exception chain, OS context and user context each serialize through their own toJson
 * and are nested under their keys. Tags are written only after withTags has set a map.
 */
package app.errorreporting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One report to the error backend: message, level, tags, the exception chain, the OS context, the
 * user and the sdk.
 */
public final class Event implements JsonSerializable {

    /**
     * A random UUID with its dashes removed, which leaves 32 hex characters.
     */
    private final String eventId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Kept in epoch milliseconds and formatted only in toJson.
     */
    private final long timestamp = System.currentTimeMillis();
    private final ErrorLevel level;
    private final FormattedMessage message;
    private final ExceptionChain exception;
    private final DeviceContext os;
    private final UserContext user;
    private final SdkInfo sdk = new SdkInfo();
    private Map tags;

    public Event(DeviceSource options, ErrorLevel level, FormattedMessage message, Throwable throwable) {
        this.level = level;
        this.message = message;
        this.exception = new ExceptionChain(throwable);
        this.os = new DeviceContext(options);
        this.user = new UserContext(options);
    }

    /**
     * Returns this so the call can chain after the constructor; a second call replaces the tags
     * rather than merging them.
     */
    public Event withTags(Map tags) {
        this.tags = tags;
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // A fresh formatter is made on every call, because SimpleDateFormat holds mutable state.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // UTC makes the literal 'Z' at the end of the pattern correct.
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The level is lowercased with Locale.ROOT, so ERROR is always sent as "error" whatever
        // the device language.
        JSONObject json = new JSONObject()
                .put("event_id", eventId)
                .put("timestamp", iso.format(new Date(timestamp)))
                .put("level", level.name().toLowerCase(Locale.ROOT))
                .put("logentry", message.toJson())
                .put("exception", exception.toJson())
                .put("contexts", new JSONObject().put("os", os.toJson()))
                .put("user", user.toJson())
                .put("sdk", sdk.toJson());
        // Without tags, no "tags" key appears in the JSON.
        if (tags != null) {
            json.put("tags", SentryUtils.toJsonObject(tags));
        }
        return json;
    }
}
