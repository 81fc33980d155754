/*
 * Carries a banner's text, call-to-action label and image URL from JSON; every field defaults to
 * null, so missing keys still decode.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppBanner(
    val title: String? = null,
    val description: String? = null,
    @SerialName("cta_text") val ctaText: String? = null,
    @SerialName("banner_image_url") val bannerImageUrl: String? = null,
)
