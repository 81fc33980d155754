/*
 * Declares three tracking calls, each taking the user (possibly null) and a list. Each returns its
 * result through a continuation object rather than a return value.
 */
package app.campaign

import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.UserInfo

/**
 * Reports the campaigns' progress to the server: daily quests, task events and time rewards.
 */
interface RewardEvaluator {
    fun trackDailyRewards(userInfo: UserInfo?, campaigns: ArrayList<AppCampaign>, onComplete: MergeContinuation)

    fun trackCampaigns(userInfo: UserInfo?, campaigns: ArrayList<AppCampaign>, onComplete: TrackedCampaignsLoader)

    /**
     * rewards is typed Any; FilterEventsByIds later keeps only the TimeRewardItem elements.
     */
    fun trackRewards(userInfo: UserInfo?, rewards: ArrayList<Any>, onComplete: TrackedCampaignFilter)
}
