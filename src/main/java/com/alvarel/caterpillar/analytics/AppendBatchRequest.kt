/*
 * Request body for appending one batch, which Gson writes with the job id, the event list and
 * optional device, geo and app sections under snake_case keys.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

data class AppendBatchRequest(
    @SerializedName("job_id") val jobId: String,
    @SerializedName("events") val payload: List<HoneycombSignal>,
    @SerializedName("device") val device: DeviceLog?,
    @SerializedName("geo") val geoLog: GeoLog?,
    @SerializedName("app") val appInfo: AppInfo?
)
