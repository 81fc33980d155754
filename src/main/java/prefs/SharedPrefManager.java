/*
 * Wraps a single SharedPreferences file: it writes strings, and reads back values of any stored
 * type.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** One named SharedPreferences file: string values put and read by key. */
public class SharedPrefManager {
    private final SharedPreferences preferences;

    public SharedPrefManager(Context context, String fileName, int mode) {
        preferences = context.getSharedPreferences(fileName, mode);
    }

    public SharedPrefManager(Context context, String fileName) {
        this(context, fileName, Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defaultValue) {
        // The default is returned only when the key is absent; a present key returns its stored
        // object of whatever type, such as an Integer written by other code.
        return preferences.getAll().containsKey(key) ? preferences.getAll().get(key) : defaultValue;
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk later.
        preferences.edit().putString(key, value).apply();
    }
}
