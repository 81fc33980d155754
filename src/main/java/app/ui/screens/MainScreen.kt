/*
 * Builds the tabbed main screen: an inner NavHost with Offers, Apps and Inbox tabs, a bottom bar,
 * floating promotion and rank buttons over the content, and a promotion dialog and a notification
 * dialog. The selected tab lives in one saveable state. That state is handed to the bottom bar and
 * watched by a LaunchedEffect that moves the inner NavHost to match. Full-screen destinations such
 * as detail, FAQ and rank go through the app-level AptNavController instead. Center splits the
 * incoming campaign list into offers and apps, and each tab route is the name of a MainTab
 * constant.
 */
package app.ui.screens

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.navigation.BottomNavigationContainer
import app.navigation.BottomNavigationData
import com.fentavio.tellalio.data.entity.UserInfo
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.entity.ui.InboxItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import components.PromotionSection
import components.RankSection
import ui.banner.NotificationDialog
import dialogs.PromotionDialog
import app.ui.util.stringResource
import app.promotion.model.NotificationItem
import app.promotion.model.PromotionItem
import res.R
import tellalio.ui.AptNavController
import tellalio.ui.AptScreen
import app.model.AppTextKey
import app.style.AppStyle
import app.utils.findActivity
import app.ui.viewmodels.DashboardViewModel
import app.ui.viewmodels.LocalLocalization
import app.ui.viewmodels.LocalPermissionViewModel
import app.ui.viewmodels.LocalTrackingViewModel
import app.ui.viewmodels.LocalViewModel
import app.ui.viewmodels.PermissionViewModel

@Composable
fun MainScreen(
    style: AppStyle,
    campaignState: State<List<CampaignItem>?>,
    userState: State<UserInfo?>,
    notificationState: State<InboxItem?>,
    promotionState: State<PromotionItem?>,
    navController: AptNavController
) {
    val context = LocalContext.current
    val trackingViewModel = LocalTrackingViewModel.current
    // This controller only switches between the three tabs inside this screen and is separate from
    // the AptNavController passed in.
    val navHostController = rememberNavController()
    val notificationData = notificationState.value
    val tabData = rememberBottomNavigationData(
        style = style,
        inbox = notificationData?.inbox
    )
    // The start tab comes from the current route parsed with MainTab.valueOf, so any route that is
    // not a MainTab name would throw. When there is no destination yet, it falls back to Offers.
    // rememberSaveable keeps the enum across configuration changes.
    val currentTab = rememberSaveable {
        val tab = navHostController.currentDestination?.route
        mutableStateOf(tab?.let { MainTab.valueOf(it) } ?: MainTab.Offers)
    }
    // Keyed on the promotion item, so each new non-null item resets the flag and shows the dialog
    // again. Dismissing only hides it until the item changes.
    var promotionVisibleState by rememberSaveable(promotionState.value) {
        mutableStateOf(promotionState.value != null)
    }
    // Keyed on the primary notification, so each new primary message reopens the dialog, and a
    // null primary starts it hidden.
    var notificationVisibleState by rememberSaveable(notificationState.value?.primary) {
        mutableStateOf(notificationState.value?.primary != null)
    }

    // Keeps the nav host on the selected tab
    LaunchedEffect(currentTab.value) {
        // Skips navigating when the host is already on the tab, for example on first launch where
        // Offers is already the start destination.
        if (navHostController.currentDestination?.route != currentTab.value.name) {
            // popUpTo the start destination with saveState keeps the back stack one tab deep and
            // saves the tab being left. restoreState brings that state back on return, and
            // launchSingleTop prevents a second copy of the same tab.
            navHostController.navigate(currentTab.value.name) {
                launchSingleTop = true
                restoreState = true
                popUpTo(navHostController.graph.findStartDestination().id) { saveState = true }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(Color(style.background))
    ) {
        // weight(1f) gives the content all height left after the bottom bar, which keeps the bar
        // pinned to the bottom.
        Center(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            style = style,
            navController = navHostController,
            campaignState = campaignState,
            userState = userState,
            notificationState = notificationState,
            promotionState = promotionState,
            onDetailSheetClicked = { campaignId ->
                navController.navigate(
                    AptScreen.Detail,
                    mapOf("campaign_id" to campaignId.toString())
                )
            },
            onFAQClicked = {
                trackingViewModel.trackEvent(AnalyticsEvent.FAQClicked, null)
                navController.navigate(AptScreen.FAQ, null)
            },
            onVpnClicked = {
                val intent = Intent(Settings.ACTION_VPN_SETTINGS)
                context.findActivity()?.startActivityForResult(intent, 1)
            },
            onRankClicked = {
                trackingViewModel.trackEvent(AnalyticsEvent.UserScoreIconClicked, null)
                navController.navigate(AptScreen.Rank, null)
            },
            onPromotionClicked = {
                trackingViewModel.trackEvent(AnalyticsEvent.PromotionIconClicked, null)
                promotionVisibleState = true
            },
            onUsageClicked = { navController.navigate(AptScreen.UsageAccess, null) },
            onConsentClicked = { navController.navigate(AptScreen.Consent, null) }
        )
        BottomNavigationContainer(
            style = style,
            items = tabData,
            selectState = currentTab
        )
    }
    // Visibility comes only from the local flag. Dismissing clears it, and it stays cleared until
    // a new promotion item arrives.
    PromotionDialog(
        style = style,
        promotionItem = promotionState.value,
        visible = promotionVisibleState,
        onDismiss = { promotionVisibleState = false }
    )
    // A click sets the selected tab to Apps, and the LaunchedEffect above then moves the NavHost
    // there. The click does not change the dialog flag; only onClose does.
    NotificationDialog(
        style = style,
        item = notificationState.value?.primary,
        visible = notificationVisibleState,
        onClose = { notificationVisibleState = false },
        onClick = { _ -> currentTab.value = MainTab.Apps }
    )
}

@Composable
fun Center(
    modifier: Modifier,
    style: AppStyle,
    navController: NavHostController,
    campaignState: State<List<CampaignItem>?>,
    userState: State<UserInfo?>,
    notificationState: State<InboxItem?>,
    promotionState: State<PromotionItem?>,
    onDetailSheetClicked: (Int) -> Unit,
    onFAQClicked: () -> Unit,
    onVpnClicked: () -> Unit,
    onRankClicked: () -> Unit,
    onPromotionClicked: () -> Unit,
    onUsageClicked: () -> Unit,
    onConsentClicked: () -> Unit
) {
    // derivedStateOf recomputes only when the campaign list changes, and a null list gives an
    // empty one. Campaigns without a reward item are offers: with three campaigns of which one has
    // a reward item, offers holds two.
    val offerList by remember(campaignState) {
        derivedStateOf { campaignState.value?.filter { it.rewardItem == null } ?: emptyList() }
    }
    // This is the complement of the offers filter, so each campaign lands in exactly one of the
    // two lists. In the example above, apps holds one.
    val appList by remember(campaignState) {
        derivedStateOf { campaignState.value?.filter { it.rewardItem != null } ?: emptyList() }
    }

    Box(modifier = modifier) {
        val context = LocalContext.current
        val uriHandler = LocalUriHandler.current
        val trackingViewModel = LocalTrackingViewModel.current
        val permissionViewModel: PermissionViewModel = LocalPermissionViewModel.current
        val viewModel: DashboardViewModel = LocalViewModel.current

        // Routes are the MainTab names, which is what MainTab.valueOf in MainScreen relies on when
        // it reads the current route.
        NavHost(
            navController = navController,
            startDestination = MainTab.Offers.name
        ) {
            composable(MainTab.Offers.name) {
                OffersScreen(
                    trackingViewModel,
                    style,
                    offerList,
                    promotionState,
                    onDetailSheetClicked,
                    onFAQClicked,
                    onVpnClicked,
                    onUsageClicked,
                    onConsentClicked,
                    viewModel,
                    permissionViewModel,
                    uriHandler
                )
            }
            composable(MainTab.Apps.name) {
                AppsScreen(trackingViewModel, style, appList, onDetailSheetClicked, context)
            }
            composable(MainTab.Inbox.name) {
                InboxScreen(trackingViewModel, style, notificationState, onDetailSheetClicked)
            }
        }

        // Declared after the NavHost, so within the Box it is drawn over the tab content. It sits
        // in the bottom-end corner with 10dp padding, the promotion button above the rank button,
        // 8dp apart.
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            PromotionSection(style, Modifier, promotionState.value, onPromotionClicked)
            RankSection(Modifier, userState.value, onRankClicked)
        }
    }
}

/**
 * Returns the three bottom bar entries in the order Offers, Apps, Inbox.
 */
@Composable
internal fun rememberBottomNavigationData(style: AppStyle, inbox: List<NotificationItem>?): List<BottomNavigationData> {
    val appLocalization = LocalLocalization.current
    val offersIcon = ImageVector.vectorResource(id = R.drawable.ic_nav_offers)
    val appsIcon = ImageVector.vectorResource(id = R.drawable.ic_nav_apps)
    val inboxIcon = ImageVector.vectorResource(id = R.drawable.ic_nav_inbox)
    // A label from the style overrides the localized text for Offers and Apps. Inbox has no such
    // override.
    val offersTitle = style.offersLabel ?: stringResource(AppTextKey.apt_nav_offers)
    val appsTitle = style.appsLabel ?: stringResource(AppTextKey.apt_nav_apps)
    val inboxTitle = stringResource(AppTextKey.apt_nav_inbox)
    // True when at least one message is unread. A null or empty inbox gives false, and an inbox of
    // two read messages and one unread gives true.
    val unreadMessages = remember(inbox) { inbox?.any { !it.hasRead } ?: false }
    // The list is rebuilt only when the style, the localization or the unread flag changes. The
    // titles and icons read above are captured at that point.
    return remember(style, appLocalization, unreadMessages) {
        // Only the Inbox entry carries a data-driven badge flag; Offers and Apps always pass
        // false.
        listOf(
            BottomNavigationData(
                MainTab.Offers,
                offersTitle,
                offersIcon,
                false
            ),
            BottomNavigationData(
                MainTab.Apps,
                appsTitle,
                appsIcon,
                false
            ),
            BottomNavigationData(
                MainTab.Inbox,
                inboxTitle,
                inboxIcon,
                unreadMessages
            )
        )
    }
}
