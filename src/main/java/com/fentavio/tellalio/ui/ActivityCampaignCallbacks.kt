/*
 * Adapts the UI's CampaignCallbacks to TellaLioManager. Each user action becomes a task enqueued
 * on the manager's shared queue, so none of these calls does the work itself or waits for it. The
 * manager is looked up from the activity's application context on every call, not cached.
 */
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
        // Returns null while the manager has no config.
        return TellaLioManager.getInstance(activity.applicationContext).config?.appUserId
    }

    override fun onInboxRead(notificationId: Int) {
        TellaLioManager.getInstance(activity.applicationContext).apply {
            taskQueue.enqueue(InboxReadTask(this, notificationId))
        }
    }

    override fun onCampaignItemClicked(campaignItem: CampaignItem) {
        TellaLioManager.getInstance(activity.applicationContext).apply {
            taskQueue.enqueue(CampaignRewardHandler(this, campaignItem))
        }
    }

    override fun onSecondChanceUnlocked(campaignId: Int, groupId: Int) {
        TellaLioManager.getInstance(activity.applicationContext).apply {
            taskQueue.enqueue(SecondChanceClaimTask(this, campaignId, groupId))
        }
    }
}
