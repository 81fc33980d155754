/*
 * Holds one campaign's daily reward settings as decoded from JSON, plus a `pendingQuests` list
 * that is never serialized. Equality, hash and `toString` use only `campaignId` and `dailyQuests`,
 * so two instances that differ only in `pendingQuests` compare equal.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class CampaignDailyReward(
    @SerialName("campaign_id")val campaignId: Int,
    @SerialName("daily_config") val dailyQuests: List<DailyRewardConfig>? = null,
) {
    /**
     * Because the field is transient it needs a default, so every decoded instance starts with
     * null here.
     */
    @Transient
    var pendingQuests : List<DailyRewardConfig>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampaignDailyReward) return false

        if (campaignId != other.campaignId) return false
        if (dailyQuests != other.dailyQuests) return false

        return true
    }

    override fun hashCode(): Int {
        var result = campaignId
        // A null `dailyQuests` adds 0 to the hash, which stays consistent with `equals` treating
        // two nulls as equal.
        result = 31 * result + (dailyQuests?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CampaignDailyReward(campaignId=$campaignId, dailyQuests=$dailyQuests)"
    }
}
