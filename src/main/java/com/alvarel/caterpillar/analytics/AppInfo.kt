package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

/**
 * Build and package info of the app, serialized with short JSON keys.
 */
data class AppInfo(
    @SerializedName("bn") val buildNumber: Int,
    @SerializedName("bv") val buildVersion: String,
    @SerializedName("pn") val packageName: String,
)
