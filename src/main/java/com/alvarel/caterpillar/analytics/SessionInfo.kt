/*
 * Session details that Gson writes under snake_case keys. The factory gives each new session a
 * random UUID string, so callers supply only the module and the device, geo and app data.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class SessionInfo (
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("module") val module: String,
    @SerializedName("device") val deviceLog: DeviceLog,
    @SerializedName("geo") val geoLog: GeoLog,
    @SerializedName("app") val appInfo: AppInfo
)
{
    companion object SessionInfoFactory {
        fun create(
            module: String,
            deviceLog: DeviceLog,
            geoLog: GeoLog,
            appInfo: AppInfo
        ): SessionInfo {
            // Each call gets a new id, so identical inputs still give distinct sessions.
            val generatedSessionId = UUID.randomUUID().toString()

            return SessionInfo(
                generatedSessionId,
                module,
                deviceLog,
                geoLog,
                appInfo
            )
        }
    }
}
