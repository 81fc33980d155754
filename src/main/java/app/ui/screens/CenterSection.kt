package app.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import campaign.active.ActiveAppsView
import app.style.AppStyle
import app.ui.viewmodels.TrackingViewModel
import app.utils.AppLauncher
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

class CenterSection (
    private val tracker: TrackingViewModel,
    private val navState: AppStyle,
    private val campaigns: State<List<CampaignItem>>,
    private val onCampaignClick: (Int) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(entry: v3.j) {

        // Fires once per tracker. The ID list is whatever campaigns holds at that moment, so it is
        // empty if nothing has loaded yet.
        LaunchedEffect(tracker) {

            tracker.trackEvent(
                AnalyticsEvent.YourAppsOpened,
                TrackProperties(allCampaignIds = campaigns.value.map { it.id })
            )
        }

        val activeCampaignsList = campaigns.value

        // Tapping an item passes its id, while opening an app uses its appId.
        ActiveAppsView(
            navState = navState,
            campaigns = activeCampaignsList,
            onCampaignClick ={ onCampaignClick(it.id) },
            onOpenScreen = { AppLauncher.openApp(context, it.appId) }
        )

    }
}
