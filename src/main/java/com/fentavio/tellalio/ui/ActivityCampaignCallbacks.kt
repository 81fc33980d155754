package com.fentavio.tellalio.ui

import com.fentavio.tellalio.data.entity.ui.CampaignItem
import app.campaign.sync.TellaLioManager
import app.campaign.sync.CampaignRewardHandler
import app.campaign.sync.InboxReadTask
import app.campaign.sync.SecondChanceClaimTask
import app.ui.viewmodels.CampaignCallbacks

class ActivityCampaignCallbacks(private val activity: AptActivity) :
    CampaignCallbacks {
    override fun getCurrentUserId(): String? {
        return TellaLioManager.getInstance(activity.applicationContext).config?.appUserId
    }

    override fun onItemSelected(id: Int) {
        TellaLioManager.getInstance(activity.applicationContext).apply {
            taskQueue.enqueue(InboxReadTask(this, id))
        }
    }

    override fun onCampaignItemClicked(campaignItem: CampaignItem) {
        TellaLioManager.getInstance(activity.applicationContext).apply {
            taskQueue.enqueue(CampaignRewardHandler(this, campaignItem))
        }
    }

    override fun onSlideChanged(rewardId: Int, claimCount: Int) {
        TellaLioManager.getInstance(activity.applicationContext).apply {
            taskQueue.enqueue(SecondChanceClaimTask(this, rewardId, claimCount))
        }
    }
}
