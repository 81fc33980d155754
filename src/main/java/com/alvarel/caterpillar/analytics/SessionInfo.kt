package com.alvarel.caterpillar.analytics

import java.util.UUID

data class SessionInfo (
    @JsonKey("session_id") val sessionId: String,
    @JsonKey("module") val module: String,
    @JsonKey("device") val deviceLog: DeviceLog,
    @JsonKey("geo") val geoLog: GeoLog,
    @JsonKey("app") val appInfo: AppInfo
)
{
    companion object SessionInfoFactory {
        fun create(
            module: String,
            deviceLog: DeviceLog,
            geoLog: GeoLog,
            appInfo: AppInfo
        ): SessionInfo {
            // Each create call makes a new random session id, so equal inputs still yield distinct
            // sessions.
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
