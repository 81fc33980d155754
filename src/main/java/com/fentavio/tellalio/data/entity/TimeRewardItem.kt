/*
 * Models a time-reward campaign entry decoded with kotlinx.serialization, mapping snake_case JSON
 * keys to properties. The six constructor values define identity, while the mutable progress
 * fields ride along, so two items that differ only in progress compare equal and share a hash.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TimeRewardItem(
    @SerialName("campaign_id") val campaignId: Int,
    @SerialName("package_name") val packageName: String,
    @SerialName("start_time_ts") val startTime: Long,
    @SerialName("total_time") val totalTime: Long,
    @SerialName("reward_time") val rewardTime: Long,
    @SerialName("daily_time") val dailyTime: Long = 0L,
) {

    // Not part of equality, hashing or the string form
    @SerialName("completed_levels")
    var completedLevels: List<ProgressStep> = emptyList()

    /**
     * Stays 0 when the JSON omits the key.
     */
    @SerialName("total_rewards")
    var totalRewards: Int = 0

    /**
     * Folds the same six values that equals compares, multiplying by 31 at each step, so equal
     * items always hash alike.
     */
    override fun hashCode(): Int {
        var result = campaignId
        result = 31 * result + packageName.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + totalTime.hashCode()
        result = 31 * result + rewardTime.hashCode()
        result = 31 * result + dailyTime.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An `is` check, so a subclass instance can compare equal.
        if (other !is TimeRewardItem) return false

        if (campaignId != other.campaignId) return false
        if (packageName != other.packageName) return false
        if (startTime != other.startTime) return false
        if (totalTime != other.totalTime) return false
        if (rewardTime != other.rewardTime) return false
        if (dailyTime != other.dailyTime) return false

        return true
    }

    /**
     * Leaves out completedLevels and totalRewards, matching equals.
     */
    override fun toString(): String {
        return "TimeRewardItem(campaignId=$campaignId, packageName=$packageName, startTime=$startTime, totalTime=$totalTime, rewardTime=$rewardTime, dailyTime=$dailyTime)"
    }
}
