/*
 * Runs a four-step onboarding walkthrough in which each step draws a static mock of part of the
 * main screen with explanatory text and arrow icons. OnBoardingContent receives the current step
 * index from ComponentSwitcher and maps steps 0 to 3 to the offer-navigation, campaign, apps and
 * inbox views, each wrapped in FadeAnimation. The caller supplies the sample campaign and
 * notification shown in the mocks and receives progress through onStepChanged and completion
 * through onEnd. Every click handler in the mocks is a no-op, so the sample items only illustrate
 * the layout.
 */
package app.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import campaign.active.ActiveAppItemView
import app.campaign.ui.CampaignFilter
import app.campaign.ui.FadeAnimation
import app.campaign.ui.ComponentSwitcher
import app.campaign.ui.FilterViewContainer
import app.style.AppStyle
import app.model.AppTextKey
import app.navigation.BottomNavigationContainer
import app.offer.ui.OfferAppItemView
import app.promotion.model.NotificationItem
import app.promotion.model.RewardItem
import app.ui.screens.MainTab
import app.ui.screens.rememberBottomNavigationData
import app.ui.util.localizedString
import app.ui.util.textSize
import app.ui.util.textStyle
import com.fentavio.tellalio.R
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import inbox.NotificationItemView

@Composable
internal fun OnBoardingContent(style: AppStyle,sampleCampaign:CampaignItem,sampleNotification:NotificationItem,onStepChanged: (Int) -> Unit,onEnd: () -> Unit) {
    val stepCount = 4
    ComponentSwitcher(Color(style.textColor), stepCount) { step ->
        // Steps already reported through onStepChanged
        val reportedSteps = remember { mutableStateOf(emptySet<Int>()) }
        // The effect restarts whenever the step changes, and the remembered set keeps each step
        // from being reported more than once while the set stays in composition. For example, the
        // sequence 0, 1, 0 calls onStepChanged(0) and then onStepChanged(1), and returning to step
        // 0 adds no third call.
        LaunchedEffect(step) {
            if (step !in reportedSteps.value) {
                reportedSteps.value = reportedSteps.value + step
                onStepChanged(step)
            }
        }
        // Each branch composes a different screen, so the remembered state inside those screens is
        // created again whenever the step changes.
        when (step) {
            0 -> {
                FadeAnimation {
                    OfferNavView(style)
                }
            }
            1 -> {
                FadeAnimation {
                    CampaignView(style,sampleCampaign)
                }
            }
            2 -> {
                FadeAnimation {
                    AppsNavView(style,sampleCampaign)
                }
            }
            3 -> {
                FadeAnimation {
                    InboxNavView(style,sampleNotification)
                }
            }
            else -> LaunchedEffect(Unit) { onEnd() }
        }
    }
}
@Composable
private fun OfferNavView(style: AppStyle) {
    // The padding sets start, top, end and bottom in that order, so the mock keeps 80dp clear
    // above and below. SpaceBetween pushes the filter bar to the top and the bottom navigation to
    // the bottom.
    Column(Modifier.fillMaxSize().background(Color.Transparent).padding(20.dp,80.dp,20.dp,80.dp),
        verticalArrangement = Arrangement.SpaceBetween) {
        // Builds the Time and Task filters and passes a list holding only Time as the following
        // argument. The change callback is empty, so tapping a filter has no effect here.
        FilterViewContainer(style,listOf(CampaignFilter(CampaignFilter.FilterOption.Time,
        localizedString(AppTextKey.apt_campaign_filter_time), false), CampaignFilter(CampaignFilter.FilterOption.Task, localizedString(AppTextKey.apt_campaign_filter_task), false)),
        listOf(
        CampaignFilter.FilterOption.Time),{});
        // This column and the one below both use weight 1f, so they split the height left after
        // the filter bar and the navigation bar equally.
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(painterResource(R.drawable.apt_onboarding_arrow_filter), null,
                Modifier.wrapContentSize().padding(24.dp), Color(style.iconColor))
            Box(Modifier.fillMaxWidth().weight(1f)) {
                Text(localizedString(AppTextKey.apt_onboarding_filter_desc),
                    Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center),
                    color = Color(style.textColor), fontSize = textSize(24), textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold))
            }
        }
        // The text is aligned to the bottom of its box so that it sits just above the arrow that
        // points down to the navigation bar.
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth().weight(1f)) {
                Text(localizedString(AppTextKey.apt_onboarding_offer_nav_desc),
                    Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.BottomCenter),
                    color = Color(style.textColor), fontSize = textSize(24), textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold))
            }
            Icon(painterResource(R.drawable.apt_onboarding_arrow_nav), null,
                Modifier.wrapContentSize().padding(10.dp), Color(style.iconColor))
        }
        // Sample bottom navigation with the offers tab selected
        Box(Modifier.border(2.dp, Color(style.textColor).copy(alpha = 0.3f), RoundedCornerShape(12.dp))) {
            // The selected tab is held in local state so the mock shows Offers as active. Because
            // the state is remembered inside this step's composable, it is created again each time
            // the step is shown.
            val activeItem = remember { mutableStateOf(MainTab.Offers) }
            BottomNavigationContainer(style, rememberBottomNavigationData(style, null), activeItem, false)
        }
    }
}

@Composable
private fun InboxNavView(style: AppStyle,notificationData:NotificationItem) {
    // This uses the same frame as the offer step, with the sample notification at the top in place
    // of the filter bar.
    Column(Modifier.fillMaxSize().background(Color.Transparent).padding(20.dp,80.dp,20.dp,80.dp),
        verticalArrangement = Arrangement.SpaceBetween) {
        // The fixed 90dp height bounds the notification row so the weighted column below gets a
        // predictable share of the space.
        Box(Modifier.height(90.dp).fillMaxWidth()) {
            // The trailing lambda is empty, so tapping the sample notification does nothing.
            NotificationItemView(style, notificationData) {
            }
        }
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth().weight(1f)) {
                Text(localizedString(AppTextKey.apt_onboarding_inbox_nav_desc),
                    Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.BottomCenter),
                    color = Color(style.textColor), fontSize = textSize(24), textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold))
            }
            Icon(painterResource(R.drawable.apt_onboarding_arrow_inbox), null,
                Modifier.wrapContentSize().padding(12.dp), Color(style.iconColor))
        }

        // Sample bottom navigation with the inbox tab selected
        Box(Modifier.border(2.dp, Color(style.textColor).copy(alpha = 0.3f), RoundedCornerShape(12.dp))) {
            val activeItem = remember { mutableStateOf(MainTab.Inbox) }
            // This container is built in the same way as on the offer step, except that the Inbox
            // tab is marked as selected.
            BottomNavigationContainer(style, rememberBottomNavigationData(style, null), activeItem, false)
        }
    }
}

@Composable
private fun CampaignView(style: AppStyle,campaignItem: CampaignItem) {
    // Arrangement.Top stacks the sample item directly under the top padding. The weighted column
    // below then fills the rest of the height.
    Column(Modifier.fillMaxSize().background(Color.Transparent).padding(20.dp,80.dp,20.dp,80.dp),
        verticalArrangement = Arrangement.Top) {
        // The sample campaign is drawn as an offer row, and all three click handlers are empty.
        OfferAppItemView(style, campaignItem, onContainerClick = {}, onPlayClick = {}, onDetailClick = {})
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(painterResource(R.drawable.apt_onboarding_arrow_item), null,
                Modifier.wrapContentSize().padding(24.dp), Color(style.iconColor))
            Box(Modifier.fillMaxWidth().weight(1f)) {
                Text(localizedString(AppTextKey.apt_onboarding_offer_desc),
                    Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center),
                    color = Color(style.textColor), fontSize = textSize(24), textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold))
            }
        }
    }
}

@Composable
private fun AppsNavView(style: AppStyle,campaignItem: CampaignItem) {
    // The top padding here is 60dp, not the 80dp used by the other steps, which leaves room for
    // two text blocks plus the item and the navigation bar.
    Column(Modifier.fillMaxSize().background(Color.Transparent).padding(20.dp,60.dp,20.dp,80.dp),
        verticalArrangement = Arrangement.SpaceBetween) {
        // Sample item shown without any reward progress
        val sampleItem = campaignItem.copy(rewardItem = RewardItem(campaignItem.id, emptyList()))
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth().weight(1f)) {
                Text(localizedString(AppTextKey.apt_onboarding_app_desc),
                    Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center),
                    color = Color(style.textColor), fontSize = textSize(24), textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold))
            }
            // Unlike the other steps, the arrows here have fixed heights of 60dp and 50dp instead
            // of wrapping their content, which keeps this denser layout within the screen.
            Icon(painterResource(R.drawable.apt_onboarding_arrow_item), null,
                Modifier.padding(8.dp).wrapContentWidth().height(60.dp), Color(style.iconColor))
        }
        // The three empty lambdas make the sample row inert.
        ActiveAppItemView(style,sampleItem,{},{},{})
        // Arrangement.Center has little effect because the inner box takes all the weight. The
        // text is pinned to the box's bottom edge above the arrow that points to the navigation
        // bar.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth().weight(1f)) {
                Text(localizedString(AppTextKey.apt_onboarding_app_nav_desc),
                    Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.BottomCenter),
                    color = Color(style.textColor), fontSize = textSize(24), textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold))
            }
            Icon(painterResource(R.drawable.apt_onboarding_arrow_nav), null,
                Modifier.padding(8.dp).wrapContentWidth().height(50.dp), Color(style.iconColor))
        }
        // Sample bottom navigation with the apps tab selected
        Box(Modifier.border(2.dp, Color(style.textColor).copy(alpha = 0.3f), RoundedCornerShape(12.dp))) {
            // This container is built in the same way as on the other steps, except that the Apps
            // tab is marked as selected.
            val activeItem = remember { mutableStateOf(MainTab.Apps) }
            BottomNavigationContainer(style, rememberBottomNavigationData(style, null), activeItem, false)
        }
    }
}
