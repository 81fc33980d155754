package app.campaign.sync

import app.promotion.model.RewardItem
import app.storage.QueuedReward
import app.storage.TaskGroup

class NotifyTaskGroupsJob(private val manager: TellaLioManager, private val tasks: List<RewardItem>) {

    suspend fun run() {
        // Does nothing when storage is null. Each reward item becomes one TaskGroup. The campaign id
        // is stored as packageName, and the earned points as time.
        manager.storage?.updateRewards(
            tasks.map { item ->
                TaskGroup(
                    items = item.completedRewards.map { rewardEntry ->
                        QueuedReward(
                            packageName = item.campaignId.toString(),
                            time = rewardEntry.earnedPoints,
                            categoryName = rewardEntry.type.name
                        )
                    }
                )
            }
        )
    }

}
