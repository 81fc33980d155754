package com.fentavio.tellalio.data.entity

/**
 * Not serializable. completedRewards holds the task tiers reached in the last merge.
 */
data class TaskRewardItem(
    val campaignId: Int,
    val packageName: String,
    val completedRewards: List<RewardTier>
)
