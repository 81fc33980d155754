/*
 * Shows one campaign, picked from the given list by id, and reports analytics events about it. The
 * lookup result drives a LaunchedEffect. A found campaign without a reward item logs an
 * impression. A missing campaign logs an open failure and then calls onCancel. When a campaign is
 * found, the detail view's button leads one of two ways: for a reward campaign it opens the store
 * listing for its appId; otherwise it records the selection and opens the campaign's tracking URL.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.lifecycle.viewModelScope
import app.promotion.model.PromotionItem
import app.ui.viewmodels.LocalTrackingViewModel
import app.ui.viewmodels.LocalViewModel
import campaign.detail.rewards.CampaignDetailView
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.launch
import app.style.AppStyle
import app.utils.openGooglePlay

@Composable
internal fun CampaignDetailScreen(
    style: AppStyle,
    campaigns: List<CampaignItem>?,
    campaignId: Int?,
    promotion: PromotionItem?,
    onCancel: () -> Unit,
) {
    // The lookup is keyed on both inputs, so it is rebuilt when either the list or the id changes.
    // find returns the first campaign with a matching id, or null when the list is null or nothing
    // matches.
    val campaign = remember(campaigns, campaignId) {
        derivedStateOf { campaigns?.find { it.id == campaignId } }
    }
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current
    val dashboardViewModel = LocalViewModel.current
    val trackingViewModel = LocalTrackingViewModel.current

    // Keyed on the found campaign, the effect runs again each time that value changes. So an
    // impression is sent for each newly found campaign, and a switch to null fires the failure
    // path again.
    LaunchedEffect(campaign.value) {
        if (campaign.value != null) {
            // The impression is only reported for campaigns without a reward item.
            if (campaign.value?.rewardItem == null) {
                trackingViewModel.trackEvent(
                    AnalyticsEvent.CampaignDetailImpression,
                    properties = TrackProperties(campaignIds = listOf(campaign.value!!.id))
                )
            }
        } else {
            // When campaignId itself is null, campaignIds is sent as null rather than as an empty
            // list.
            trackingViewModel.trackEvent(
                AnalyticsEvent.CampaignDetailOpenFailed,
                properties = TrackProperties(campaignIds = campaignId?.let { listOf(it) })
            )
            onCancel.invoke()
        }
    }

    // Copying the state into a local val lets the click lambda below smart-cast it. The lambda
    // keeps the campaign from this composition.
    val campaignValue = campaign.value
    if (campaignValue != null) {
        CampaignDetailView(style, campaignValue, promotion, onButtonClicked = {
            if (campaignValue.rewardItem != null) {
                trackingViewModel.trackEvent(
                    AnalyticsEvent.CampaignDetailPlayNowClicked,
                    properties = TrackProperties(campaignIds = listOf(campaignValue.id))
                )
                context.openGooglePlay(campaignValue.appId)
            } else {
                trackingViewModel.trackEvent(
                    AnalyticsEvent.CampaignDetailClicked,
                    properties = TrackProperties(campaignIds = listOf(campaignValue.id))
                )
                // The report runs in the view model's scope, so it is not cancelled when this
                // screen leaves composition. The URL is opened right away, without waiting for the
                // report to finish.
                dashboardViewModel.viewModelScope.launch {
                    dashboardViewModel.reportCampaignSelected(campaignValue)
                }
                uriHandler.openUri(campaignValue.trackingUrl)
            }
        })
    }
}
