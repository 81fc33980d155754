/*
 * Collects a scope's key/value pairs in a HashMap; a later put or merge with the same key
 * overwrites the earlier value.
 */
package app.errorreporting;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value extras of a logger scope, sent as the event's tags.
 */
public final class Extras {

    private final HashMap<String, Object> values = new HashMap<>();

    public Extras() {
    }

    /**
     * Copies the other scope's pairs, so later puts on this one leave the source unchanged; a null
     * copy gives an empty Extras.
     */
    public Extras(Extras copy) {
        merge(copy);
    }

    public Extras put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public void merge(Extras other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    /** A new map of the extras, free for the caller to add to. */
    public Map toMap() {
        return new HashMap<>(values);
    }
}
