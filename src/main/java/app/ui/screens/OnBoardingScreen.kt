/*
 * Runs onboarding as three stages chosen by two flags: a start view, a walkthrough of steps filled
 * with fixed sample data, and an end view. From the start view, a skip leaves straight away
 * through onCancel, while starting clears showStart and reveals the walkthrough. The walkthrough's
 * onEnd sets showEnd, and finishing the end view also leaves through onCancel. Each transition
 * reports an analytics event through the tracking view model, but onCancel carries no argument, so
 * the caller cannot tell a skip from a completion.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.peldavex.skapp.R
import app.onboarding.OnBoardingContent
import app.onboarding.OnBoardingEndView
import app.onboarding.OnBoardingStartView
import app.promotion.model.CampaignType
import app.promotion.model.InboxItemTag
import app.promotion.model.NotificationItem
import app.style.AppStyle
import app.ui.viewmodels.LocalTrackingViewModel
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.entity.ui.RewardConfig
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

@Composable
fun OnBoardingScreen(
    style: AppStyle,
    onCancel: () -> Unit
) {
    // Taken from a composition local, so an enclosing provider must supply it.
    val trackingViewModel = LocalTrackingViewModel.current
    // Both flags use plain remember, so they survive recomposition but reset to the start view if
    // this composable leaves the composition or the activity is recreated.
    var showStart by remember { mutableStateOf(true) }
    var showEnd by remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxSize()
    ) {
        // showStart is checked first, so the end view can only appear after the start view is
        // dismissed; with both flags false, the walkthrough is shown.
        if (showStart) {
            // When isStarted is false, only the skip is tracked and the screen exits, so neither
            // the walkthrough nor the end view is ever reached.
            OnBoardingStartView(
                style = style,
                onComplete = { isStarted ->
                    if (isStarted) {
                        trackingViewModel.trackEvent(AnalyticsEvent.OnBoardingStarted, null)
                        showStart = false
                    } else {
                        trackingViewModel.trackEvent(AnalyticsEvent.OnBoardingSkipClicked, null)
                        onCancel()
                    }
                }
            )
        } else if (showEnd) {
            // The completion event is sent before onCancel, so it is recorded even if the caller
            // removes this screen in response.
            OnBoardingEndView(
                style = style,
                onComplete = {
                    trackingViewModel.trackEvent(AnalyticsEvent.OnBoardingCompleted, null)
                    onCancel()
                }
            )
        } else {
            // Sample data shown during the onboarding walkthrough
            val sampleIconUrl = stringResource(R.string.apt_sample_icon_url)
            // Both URLs are read on every recomposition, but the key-less remember blocks below
            // keep only the values from the first one.
            val sampleTopImageUrl = stringResource(R.string.apt_sample_top_image_url)
            // The sample campaign has three time-type reward levels worth 20, 20 and 1000 points.
            val sampleCampaign = remember {
                CampaignItem(
                    id = 1,
                    type = CampaignType.Time,
                    appId = "",
                    appName = "Bingo Blitz",
                    description = "Travel around the world in search of your next bingo holiday!...",
                    publisherName = "Bingo Games",
                    trackingUrl = "",
                    iconImageUrl = sampleIconUrl,
                    topImageUrl = sampleTopImageUrl,
                    category = "Game",
                    timeConfigs = listOf(
                        RewardConfig(level = 1, points = 20, currency = "Point", second = 60, null, null, RewardConfig.RewardType.Time, null, null, 0, false),
                        RewardConfig(level = 2, points = 20, currency = "Point", second = 1000, null, null, RewardConfig.RewardType.Time, null, null, 0, false),
                        RewardConfig(level = 3, points = 1000, currency = "Point", second = 60, null, null, RewardConfig.RewardType.Time, null, null, 0, false)
                    ),
                    emptyList(),
                    emptyList(),
                    null,
                    emptyList(),
                    null,
                    false,
                    null
                )
            }
            // The timestamp is taken once, when this block first runs, and stays fixed across
            // recompositions.
            val sampleNotification = remember {
                NotificationItem(
                    0,
                    0,
                    campaignType = CampaignType.Time,
                    appName = "Bingo Blitz",
                    description = "You have opportunities you haven’t completed. Earn 20 points now.",
                    iconUrl = sampleIconUrl,
                    timestamp = System.currentTimeMillis(),
                    notificationType = InboxItemTag.Default,
                    false,
                    null
                )
            }

            // onEnd is the only way to the end view; nothing here sets showEnd back to false
            // or returns to these steps.
            OnBoardingContent(
                style = style,
                sampleCampaign = sampleCampaign,
                sampleNotification = sampleNotification,
                onStepChanged = { completedStepCount ->
                    trackingViewModel.trackEvent(
                        AnalyticsEvent.OnBoardingStepCompleted,
                        TrackProperties(completedOnboardingStep = completedStepCount)
                    )
                },
                onEnd = {
                    showEnd = true
                }
            )
        }
    }
}
