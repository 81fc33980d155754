/*
 * The first-open flag can only be set to done, since its setter takes no argument.
 */
package com.alvarel.caterpillar.analytics

/** The module's stored flags: first open and the advertising id. */
interface PreferencesStore {
    fun setFirstOpenDone()
    fun setAdvertisingId(value: String)
    fun getAdvertisingId(): String
    fun isFirstOpen(): Boolean
}
