/*
 * Shows the inbox and, for a tapped item, logs a detail click with its campaign id, hands that id
 * to the caller, then marks the notification read in the background.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.style.AppStyle
import app.ui.viewmodels.LocalViewModel
import app.ui.viewmodels.TrackingViewModel
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.InboxItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import inbox.InboxView
import kotlinx.coroutines.launch

@Composable
fun InboxScreen(
    tracker: TrackingViewModel,
    style: AppStyle,
    inbox: State<InboxItem?>,
    onNotificationOpened: (Int) -> Unit,
) {
        // Sent once per tracker with no properties. Recomposition does not resend it.
        LaunchedEffect(tracker) {
            tracker.trackEvent(
                AnalyticsEvent.InboxOpened,
                null
            )


        }


        // Taken from the composition local at this point, so the tap handler uses the view model
        // that was current when the screen composed.
        val viewModel = LocalViewModel.current

        // The State itself is passed, not its value, so InboxView reads the list and follows its
        // changes.
        InboxView(
            style = style, inbox =inbox, onNotificationClicked = { data->
                tracker.trackEvent(
                    AnalyticsEvent.InboxDetailClicked,
                    TrackProperties(campaignIds = listOf(data.campaignId))
                )
                onNotificationOpened(data.campaignId)
                viewModel.viewModelScope.launch {
                    // Runs in the view model's scope, so leaving this screen does not cancel it;
                    // it marks by notification id, not campaign id.
                    viewModel.setInboxRead(data.id)
                }
            }
        )

    }
