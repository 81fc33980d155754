/*
 * Stores the reward-app data in the shared state, then passes its ids on.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.RewardAppData

/**
 * Keeps the reward-app ids for later clicks and hands them on.
 */
class RewardAppIdsHandler(private val manager: TellaLioManager, private val callback: SendPackageIdsAction) : (RewardAppData) -> Unit {
    override fun invoke(data: RewardAppData) {
        // Storing first means the state is already set when the callback runs.
        manager.stateHolder.rewardAppData = data
        callback.invoke(data.rewardAppIds)
    }
}
