/*
 * Serializable holder for an optional list of image creatives, null when absent.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class AppCreative(
    val images: List<ImageCreative>? = null
)
