/*
 * Two methods, each handed a whole list; rewards arrive grouped as TaskGroup items.
 */
package app.storage

import com.fentavio.tellalio.data.entity.AppCampaign

/**
 * The host app's side of the module: it receives the campaign list and the earned rewards.
 */
interface SessionStore {
    fun updateCampaigns(campaigns: List<AppCampaign>)

    fun updateRewards(rewards: List<TaskGroup>)
}
