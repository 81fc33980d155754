/*
 * Serializable string-to-string resource map; a missing field decodes as an empty map.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class AppLocalization(
    val resource: Map<String, String> = emptyMap()
)
