/*
 * Serializable pair of lists, decoded from the JSON keys install_app_ids and advertiser_apps, with
 * a no-argument constructor giving both empty.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AdvertiserAppsData(
    @SerialName("install_app_ids")
    val installAppIds: List<String>,
    @SerialName("advertiser_apps")
    val advertiserApps: List<AdvertiserApp>
) {
    // Empty data; both fields stay required when deserializing.
    constructor() : this(emptyList(), emptyList())
}
