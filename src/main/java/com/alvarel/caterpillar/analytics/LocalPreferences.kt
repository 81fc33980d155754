/*
 * Keeps the first-open flag and the advertising id in the private "hcmb_pref" shared preferences.
 * Writes go through one editor created with the object and are applied asynchronously, while reads
 * go straight to the preferences.
 */
package com.alvarel.caterpillar.analytics

import android.content.Context
import android.content.SharedPreferences

class LocalPreferences(context: Context): PreferencesStore {

    companion object LocalPreferencesFactory {
        fun create(context: Context): LocalPreferences {
            return LocalPreferences(context)
        }
    }

    private val prefs = context.getSharedPreferences("hcmb_pref", Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = prefs.edit()

    override fun setFirstOpenDone() {
        editor.putBoolean("FIRST_OPEN", false).apply()
    }

    override fun setAdvertisingId(value: String) {
        editor.putString("ADV_ID", value).apply()
    }

    override fun getAdvertisingId(): String {
        // Returns an empty string when no id has been stored.
        return prefs.getString("ADV_ID", "") ?: ""
    }

    override fun isFirstOpen(): Boolean {
        // Defaults to true, so the app counts as on its first open until setFirstOpenDone stores
        // false.
        return prefs.getBoolean("FIRST_OPEN", true)
    }
}
