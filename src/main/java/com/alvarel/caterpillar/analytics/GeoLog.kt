/*
 * Gson payload with the timezone under "tz" and the IP under "ip", which defaults to empty.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

data class GeoLog(
    @SerializedName("tz") val timezone: String,
    @SerializedName("ip") val ip: String = ""
)
