package com.fentavio.tellalio.ui

import com.fentavio.tellalio.data.entity.ui.CampaignItem
import app.campaign.sync.TellaLio2
import app.campaign.sync.CampaignRewardHandler
import app.campaign.sync.InboxReadTask
import app.campaign.sync.SecondChanceClaimTask
import app.ui.viewmodels.CampaignCallbacks

class ActivityCampaignCallbacks(private val activity: AptActivity) :
    CampaignCallbacks {
    override fun getCurrentUserId(): String? {
        return TellaLio2.getInstance(activity.applicationContext).config?.appUserId
    }

    override fun onInboxRead(notificationId: Int) {
        TellaLio2.getInstance(activity.applicationContext).apply {
            rewardRepository.enqueue(InboxReadTask(this, notificationId))
        }
    }

    override fun onCampaignItemClicked(campaignItem: CampaignItem) {
        TellaLio2.getInstance(activity.applicationContext).apply {
            rewardRepository.enqueue(CampaignRewardHandler(this, campaignItem))
        }
    }

    override fun onSecondChanceUnlocked(campaignId: Int, groupId: Int) {
        TellaLio2.getInstance(activity.applicationContext).apply {
            rewardRepository.enqueue(SecondChanceClaimTask(this, campaignId, groupId))
        }
    }
}
