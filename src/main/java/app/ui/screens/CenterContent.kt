package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.platform.l3_2
import androidx.lifecycle.viewModelScope
import app.offer.ui.OfferAppsView
import app.promotion.model.PromotionItem
import app.style.AppStyle
import app.ui.viewmodels.DashboardViewModel
import app.ui.viewmodels.PermissionViewModel
import app.ui.viewmodels.ReportCampaignSelected
import app.ui.viewmodels.TrackingViewModel
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.launch

class CenterContent(
    private val tracker: TrackingViewModel,
    private val navState: AppStyle,
    private val campaigns: State<List<CampaignItem>>,
    private val stats: State<PromotionItem>,
    private val onCampaignClick: (Int) -> Unit,
    private val flags: Int,
    private val onBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onSearch: () -> Unit,
    private val onOpenInbox: () -> Unit,
    private val mode: Int,
    private val homeViewModel: PermissionViewModel,
    private val viewModel: DashboardViewModel,
    private val clipboard: l3_2
) {
    @Composable
    operator fun invoke(entry: v3.j) {
        // Keyed on tracker, so the event fires once when this screen enters composition and again
        // only if a different tracker is passed. Recomposition does not repeat it.
        LaunchedEffect(tracker) {
            // The permission flag is read once at launch and not collected, so granting it later
            // does not send the event.
            if (homeViewModel.locationGrantedFlow.value) {
                val allCampaignIds = campaigns.value.map { it.id } //Rufe alle verfügbaren Campaign-IDs
                tracker.trackEvent(
                    AnalyticsEvent.OffersOpened, TrackProperties(allCampaignIds = allCampaignIds)
                )

            }

        }

        val settingItems = campaigns.value
        val params = stats.value

        // On each tap this logs the click and starts the report in the view model's scope, so the
        // report outlives this screen. It then passes the tracking URL on without waiting for the
        // report to finish.
        val onCampaignSelected: (CampaignItem) -> Unit = { campaign ->
            tracker.trackEvent(
                AnalyticsEvent.CampaignClicked,
                TrackProperties(campaignIds = listOf(campaign.id))
            )
            viewModel.viewModelScope.launch {
                ReportCampaignSelected(viewModel, campaign)
            }
            clipboard.a(campaign.trackingUrl)
        }
        OfferAppsView(
            navState = navState,
            publicList = settingItems,
            appsManifest = params,
            onCampaignClick = { event -> onCampaignClick(event.id) },
            onGetOfferClick = onCampaignSelected,
            onBack = onBack,
            onRefresh = onRefresh,
            onSearch = onSearch,
            onOpenInbox = onOpenInbox
        )
    }
}
