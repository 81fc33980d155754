/*
 * Shows the active apps list, logs one open event carrying every campaign id, sends row taps to
 * the caller and starts the tapped app on play.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import campaign.active.ActiveAppsView
import app.style.AppStyle
import app.ui.viewmodels.TrackingViewModel
import app.utils.AppLauncher
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

/**
 * Keeps no remembered state of its own; what it shows and logs comes only from its parameters.
 */
@Composable
fun AppsScreen(
    tracker: TrackingViewModel,
    style: AppStyle,
    campaigns: List<CampaignItem>,
    onCampaignClick: (Int) -> Unit,
    context: Context,
) {

        // Fires once per tracker. The ID list is whatever campaigns holds at that moment, so it is
        // empty if nothing has loaded yet.
        LaunchedEffect(tracker) {

            // map keeps the list order and yields one id per campaign, duplicates included.
            tracker.trackEvent(
                AnalyticsEvent.YourAppsOpened,
                TrackProperties(allCampaignIds = campaigns.map { it.id })
            )
        }

        // Tapping an item passes its id, while opening an app uses its appId.
        ActiveAppsView(
            style = style,
            data = campaigns,
            onItemClick ={ onCampaignClick(it.id) },
            onPlayButtonClick = { AppLauncher.openApp(context, it.appId) }
        )

    }
