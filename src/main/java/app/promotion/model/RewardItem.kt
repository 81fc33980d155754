package app.promotion.model

/**
 * completedRewards keeps order and duplicates; equality compares it element by element.
 */
data class RewardItem(
    val campaignId: Int,
    val completedRewards: List<Int>
)
