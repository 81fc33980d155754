/*
 * Serializable device description; only country may be null, and os maps strings to strings.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class DeviceProperties(
    val locale: String,
    val country: String?,
    val make: String,
    val model: String,
    val os: Map<String, String>,
)
