/*
 * Invoking this action passes the campaign unchanged to onCampaignItemClicked on the dashboard
 * view model's dataUpdateListener.
 */
package app.ui.viewmodels

import com.fentavio.tellalio.data.entity.ui.CampaignItem

internal class ReportCampaignSelected(val viewModel: DashboardViewModel, val campaignItem: CampaignItem)

internal operator fun ReportCampaignSelected.invoke() {
    viewModel.dataUpdateListener.onCampaignItemClicked(campaignItem = campaignItem)
}
