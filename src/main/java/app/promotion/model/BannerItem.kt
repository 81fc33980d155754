/*
 * Holds a banner's title, description, call-to-action label and image URL.
 */
package app.promotion.model

data class BannerItem(
    val title: String,
    val description: String,
    val ctaText: String,
    val bannerImageUrl: String
)
