package com.fentavio.tellalio.data.entity

/**
 * Not serializable. completedRewards accepts elements of any type, unchecked.
 */
internal data class TaskRewardItem(
    val campaignId: Int,
    val packageName: String,
    val completedRewards: List<*>
)
