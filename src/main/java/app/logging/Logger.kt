/*
 * Writes module messages to Logcat under one tag: log at debug level, info at info level, and both
 * error and logError at error level.
 */
package app.logging

import android.util.Log

object Logger {
    private const val TAG = "[TellaLio] "

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun logError(message: String) {
        Log.e(TAG, message)
    }
}
