/*
 * Shows the offers list with its promotion and help links. Opening the screen logs every campaign
 * id, but only when consent was already given. Tapping an offer's button logs a click, reports the
 * selection in the background and opens the tracking URL, while tapping the row only passes its id
 * on.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.viewModelScope
import app.offer.ui.OfferAppsView
import app.promotion.model.PromotionItem
import app.style.AppStyle
import app.ui.viewmodels.DashboardViewModel
import app.ui.viewmodels.PermissionViewModel
import app.ui.viewmodels.TrackingViewModel
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.launch

/**
 * The FAQ, VPN, usage and consent callbacks go straight to OfferAppsView, with no logging here.
 */
@Composable
fun OffersScreen(
    tracker: TrackingViewModel,
    style: AppStyle,
    campaigns: List<CampaignItem>,
    promotion: State<PromotionItem?>,
    onCampaignClick: (Int) -> Unit,
    onFAQClicked: () -> Unit,
    onVpnClicked: () -> Unit,
    onUsageClicked: () -> Unit,
    onConsentClicked: () -> Unit,
    viewModel: DashboardViewModel,
    permissionViewModel: PermissionViewModel,
    uriHandler: UriHandler
) {
        // Keyed on tracker, so the event fires once when this screen enters composition and again
        // only if a different tracker is passed. Recomposition does not repeat it.
        LaunchedEffect(tracker) {
            // The permission flag is read once at launch and not collected, so granting it later
            // does not send the event.
            if (permissionViewModel.consentGrantedFlow.value) {
                // The list is empty if campaigns has not loaded yet, and the event is then still
                // sent, with no ids.
                val allCampaignIds = campaigns.map { it.id } //Rufe alle verfügbaren Campaign-IDs
                tracker.trackEvent(
                    AnalyticsEvent.OffersOpened, TrackProperties(allCampaignIds = allCampaignIds)
                )

            }

        }

        // On each tap this logs the click and starts the report in the view model's scope, so the
        // report outlives this screen. It then passes the tracking URL on without waiting for the
        // report to finish.
        val onCampaignSelected: (CampaignItem) -> Unit = { campaign ->
            tracker.trackEvent(
                AnalyticsEvent.CampaignClicked,
                TrackProperties(campaignIds = listOf(campaign.id))
            )
            viewModel.viewModelScope.launch {
                // Receives the whole CampaignItem, unlike onCampaignClick, which gets only its id.
                viewModel.reportCampaignSelected(campaign)
            }
            uriHandler.openUri(campaign.trackingUrl)
        }
        // promotion.value is read here, so a new promotion recomposes this screen and redraws the
        // list; a null value is passed on as it is.
        OfferAppsView(
            style = style,
            data = campaigns,
            promotion = promotion.value,
            onItemClick = { event -> onCampaignClick(event.id) },
            onButtonClicked = onCampaignSelected,
            onFAQClicked = onFAQClicked,
            onVPNClicked = onVpnClicked,
            onUsageClicked = onUsageClicked,
            onConsentClicked = onConsentClicked
        )
}
