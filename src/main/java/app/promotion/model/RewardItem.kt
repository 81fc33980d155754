/*
 * Lists the completed reward configs that belong to one campaign.
 */
package app.promotion.model

import com.fentavio.tellalio.data.entity.ui.RewardConfig

data class RewardItem(
    val campaignId: Int,
    val completedRewards: List<RewardConfig>
)
