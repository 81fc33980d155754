/*
 * Pairs an optional banner with a multiplier and the timestamp when the promotion ends.
 */
package app.promotion.model

data class PromotionItem(
    val banner: PromotionBannerItem?,
    val multiplier: Float,
    val endTimestamp: Long
)
