package com.alvarel.caterpillar.analytics

/**
 * ip defaults to empty, so only the timezone is required.
 */
internal data class GeoLog(
    @ab.c("tz") val timezone: String,
    @ab.c("ip") val ip: String = ""
)
