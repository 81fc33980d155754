package com.alvarel.caterpillar.analytics

/**
 * Events serialize under the "events" key; device, geo and app may be null.
 */
data class AppendBatchRequest(
    @JsonKey("job_id") val jobId: String,
    @JsonKey("events") val payload: List<HoneycombSignal>,
    @JsonKey("device") val device: DeviceLog?,
    @JsonKey("geo") val geoLog: GeoLog?,
    @JsonKey("app") val appInfo: AppInfo?
)
