package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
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
    val trackingViewModel = LocalTrackingViewModel.current
    // Both flags live in remember, so they survive recomposition only; if this screen leaves the
    // composition, it restarts at the start view.
    var showStart by remember { mutableStateOf(true) }
    var showEnd by remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxSize()
    ) {
        // Order matters: showStart wins over showEnd, so the end view can only appear after the
        // start view is dismissed and the walkthrough asks for it.
        if (showStart) {
            OnBoardingStartView.Content(
                style = style,
                onStarted = { isStarted ->
                    if (isStarted) {
                        // The event is tracked before the state flips, so it is recorded even
                        // though the start view leaves composition on the next frame.
                        trackingViewModel.trackEvent(AnalyticsEvent.OnBoardingStarted, null)
                        showStart = false
                    } else {
                        // Skipping exits straight away, so no Completed or StepCompleted event is
                        // sent on this path.
                        trackingViewModel.trackEvent(AnalyticsEvent.OnBoardingSkipClicked, null)
                        onCancel()
                    }
                }
            )
        } else if (showEnd) {
            // OnBoardingCompleted is sent only here, when the user finishes from the end view.
            OnBoardingEndView.Content(
                style = style,
                onFinished = {
                    trackingViewModel.trackEvent(AnalyticsEvent.OnBoardingCompleted, null)
                    onCancel()
                }
            )
        } else {
            // Sample data shown during the onboarding walkthrough
            val sampleCampaign = remember {
                // Kept in remember so the walkthrough gets the same item on each recomposition
                // instead of a new one per frame.
                CampaignItem(
                    id = 1,
                    campaignType = CampaignType.Time,
                    deviceLanguage = "",
                    packageName = "Bingo Blitz",
                    description = "Travel around the world in search of your next bingo holiday!...",
                    categoryName = "Bingo Games",
                    appUrl = "",
                    screenShotUrl = "https://play-lh.googleusercontent.com/RiaaiRCpRPHlnQ3AYezlgI56zrDZtkUM8eyPv8G3WNvDWJx1CzvteDjNSCJ5A3P1Tlc=s248-rw",
                    longDescription = "https://play-lh.googleusercontent.com/4nR2fRF7tEhXGbBTVCGXkUvsGMjUldjLqGZC0JoLh1-lPPMkJZU4kTRgSH6efrwfqEQ=w1052-h592-rw",
                    platform = "Game",
                    rewardsConfig = listOf(
                        RewardConfig(id = 1, rewardValue = 20, rewardText = "Point", requirement = 60, null, null, RewardConfig.RequirementType.Time, null, null, 0, false),
                        RewardConfig(id = 2, rewardValue = 20, rewardText = "Point", requirement = 1000, null, null, RewardConfig.RequirementType.Time, null, null, 0, false),
                        RewardConfig(id = 3, rewardValue = 1000, rewardText = "Point", requirement = 60, null, null, RewardConfig.RequirementType.Time, null, null, 0, false)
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
            // currentTimeMillis is read once inside remember, so the sample notification's time
            // stays fixed while the walkthrough is shown.
            val sampleNotification = remember {
                NotificationItem(
                    0,
                    0,
                    type = CampaignType.Time,
                    packageName = "Bingo Blitz",
                    description = "You have opportunities you haven’t completed. Earn 20 points now.",
                    imageUrl = "https://play-lh.googleusercontent.com/RiaaiRCpRPHlnQ3AYezlgI56zrDZtkUM8eyPv8G3WNvDWJx1CzvteDjNSCJ5A3P1Tlc=s248-rw",
                    time = System.currentTimeMillis(),
                    tag = InboxItemTag.Default,
                    false,
                    null
                )
            }

            // onTapLater is the only way to the end view; nothing here sets showEnd back to false
            // or returns to these steps.
            OnBoardingContent(
                style = style,
                sampleCampaign = sampleCampaign,
                sampleNotification = sampleNotification,
                onStepSuccess = { completedStepCount ->
                    trackingViewModel.trackEvent(
                        AnalyticsEvent.OnBoardingStepCompleted,
                        TrackProperties(completedOnboardingStep = completedStepCount)
                    )
                },
                onTapLater = {
                    showEnd = true
                }
            )
        }
    }
}
