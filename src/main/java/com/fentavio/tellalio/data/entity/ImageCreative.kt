/*
 * Wraps one image URL from JSON, defaulting to null when absent.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class ImageCreative(
    val url: String? = null,
)
