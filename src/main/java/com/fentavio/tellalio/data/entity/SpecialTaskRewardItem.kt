/*
 * Holds the completed special task configs for one campaign ID and package name.
 */
package com.fentavio.tellalio.data.entity

data class SpecialTaskRewardItem(
    val campaignId: Int,
    val packageName: String,
    val completedRewards: List<SpecialTaskConfig>,
)
