/*
 * Base for named SharedPreferences stores: each subclass passes a name, and all access goes
 * through one lazily opened instance. putValue writes a typed value under a key.
 * removeLocalizationUrl deletes one fixed key synchronously. clearPreferences empties the whole
 * store asynchronously.
 */
package tellalio.cache

import android.content.Context
import android.content.SharedPreferences

abstract class PreferenceCache(context: Context, name: String, mode: Int = Context.MODE_PRIVATE) {
    /**
     * The preferences are opened on first access, so building a subclass does not open the
     * preferences file.
     */
    private val sharedPreferences by lazy { context.getSharedPreferences(name, mode) }
    fun getPreferences(): SharedPreferences {
        return sharedPreferences
    }

    fun putValue(key: String, value: Any?, commit: Boolean) {
        val preferences = getPreferences()
        val editor = preferences.edit()
        // Values of any other type, including null, put nothing under the key.
        if (value is String) {
            editor.putString(key, value)
        } else if (value is Long) {
            editor.putLong(key, value)
        } else if (value is Int) {
            editor.putInt(key, value)
        } else if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Float) {
            editor.putFloat(key, value)
        }
        editor.apply()
        // commit writes synchronously and returns success, which is ignored here; apply only
        // queues the write.
        if (commit) editor.commit()
        else editor.apply()
    }

    fun removeLocalizationUrl() {
        val preferences = getPreferences()
        val editor = preferences.edit()
        editor.remove("apt_localization_url")
        // A synchronous commit, so the key is removed on disk by the time this returns.
        editor.commit()
    }

    companion object{
        fun clearPreferences(cache: PreferenceCache){
            val prefs =  cache.getPreferences()
            val editor = prefs.edit()
            // Removes every key in the given store, not only those written through putValue.
            editor.clear()
            editor.apply()
        }
    }
}
