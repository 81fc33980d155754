package app.campaign.sync

import app.promotion.model.RewardItem
import app.storage.QueuedReward
import app.storage.TaskGroup

class NotifyTaskGroupsJob(private val manager: TellaLio2, private val tasks: List<RewardItem>) {

    suspend fun run() {
        // Does nothing when storage is null. Each reward item becomes one TaskGroup. The entry id
        // is stored as packageName, and activeTaskPoints as time.
        manager.storage?.updateRewards(
            tasks.map { item ->
                TaskGroup(
                    items = item.completedRewards.map { rewardEntry ->
                        QueuedReward(
                            packageName = rewardEntry.id,
                            time = rewardEntry.activeTaskPoints,
                            categoryName = rewardEntry.category
                        )
                    }
                )
            }
        )
    }

}
