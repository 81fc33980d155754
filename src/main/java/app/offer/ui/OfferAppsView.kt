/*
 * Renders the offers screen, with campaigns split into time and task offers, a filter row, a sort
 * row for tasks, and a body that is chosen from device and permission state. OfferAppsView reads
 * consent and usage-permission flows and a VPN check, builds the filter and order state, and logs
 * every filter or order change. It then hands the chosen list to either the locked list, which
 * pairs each offer with a consent prompt, or the full list with promotion header and impression
 * tracking. TopBar and PromotionTimerView are self-contained pieces used by the screen and the
 * full list.
 */
package app.offer.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImage
import com.fentavio.tellalio.R
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import app.campaign.ui.AptOutlineButton
import androidx.compose.ui.platform.LocalContext
import security.VpnDetector
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.CampaignFilter
import app.campaign.ui.CampaignLazyColumn
import app.campaign.ui.CampaignOrder
import components.TimerIcon
import app.campaign.ui.FilterViewContainer
import app.campaign.ui.OrderViewContainer
import app.promotion.model.CampaignType
import app.promotion.model.PromotionItem
import app.style.AppStyle
import app.ui.util.formatDuration
import app.ui.util.localizedString
import app.ui.util.produceTimeLeft
import app.ui.util.scaledSp
import app.ui.util.textStyleOf
import app.ui.viewmodels.LocalPermissionViewModel
import app.ui.viewmodels.LocalTrackingViewModel

/**
 * Used while consent is missing. Each row draws the locked offer and then a consent item, both
 * wired to onConsentClicked, so every offer in the list is followed by its own consent prompt. The
 * footer holds the FAQ button and a 48dp bottom spacer.
 */
@Composable
fun OfferLockedCenterView(
    style: AppStyle,
    data: List<CampaignItem>,
    onFAQClicked: () -> Unit,
    onConsentClicked: () -> Unit,
) {
    CampaignLazyColumn(
        data = data,
        itemContent = { app ->
            OfferLockedItemView(
                style,
                app,
                onConsentClicked,
            )
            ConsentItemView(
                style,
                onConsentClicked
            )
        },
        footer = {
            AptOutlineButton(
                buttonStyle = AptButtonStyle(backgroundColor = Color(style.color)),
                contentStyle = AptButtonContentStyle(
                    textSize = 14,
                    color = Color(style.textColor),
                    typeface = style.typeface),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                text = localizedString(R.string.apt_button_faq),
                onClick = { onFAQClicked() }
            )
            Spacer(
                modifier = Modifier
                    .height(48.dp)
            )
        }
    )
}

/**
 * Owns the filter and order selection for the screen, derives the displayed list from them, and
 * routes locked filters to onUsageClicked instead of selecting them.
 */
@Composable
fun OfferAppsView(
    style: AppStyle,
    data: List<CampaignItem>,
    promotion: PromotionItem?,
    onItemClick: (CampaignItem) -> Unit,
    onButtonClicked: (CampaignItem) -> Unit,
    onFAQClicked: () -> Unit,
    onVPNClicked: () -> Unit,
    onUsageClicked: () -> Unit,
    onConsentClicked: () -> Unit,
) {
    // Tracking view model used to report filter and order changes
    val trackingViewModel = LocalTrackingViewModel.current
    // collectAsState makes the screen recompose when consent or usage permission changes, which in
    // turn re-keys the filter selection below.
    val permissionViewModel = LocalPermissionViewModel.current
    val consentGranted by permissionViewModel.consentGrantedFlow.collectAsState()
    val usagePermissionGranted by permissionViewModel.settingsPermissionGrantedFlow.collectAsState()
    val context = LocalContext.current
    // remember without keys runs the VPN check once for as long as this composable stays in
    // composition, so a VPN toggled while the screen is shown is not picked up.
    val vpnDetected = remember { VpnDetector(context).isVpnActive() }
    // Time offers are always sorted by highest price, whatever order the user picked, because the
    // order row is only shown on the Task tab.
    val timeApps by remember(data) {
        derivedStateOf {
            CampaignOrder.SortType.HighestPrice.sortCampaigns(data.filter { it.type == CampaignType.Time })
        }
    }
    // Left unsorted here, and sortedTaskApps applies the user's chosen order on top of this list.
    val taskApps by remember(data) {
        derivedStateOf {
            data.filter { it.type == CampaignType.Task }
        }
    }
    // Rebuilt on each recomposition. The Time filter is locked exactly when usage permission is
    // not granted, and the Task filter is never locked.
    val campaignFilters = listOf(
        CampaignFilter(
            CampaignFilter.FilterOption.Time,
            localizedString(R.string.apt_campaign_filter_time),
            when (usagePermissionGranted) {
                // Inverts the permission flag, so a missing permission yields locked = true.
                false -> true
                true -> false
            }
        ),
        CampaignFilter(
            CampaignFilter.FilterOption.Task,
            localizedString(R.string.apt_campaign_filter_task),
            false
        ),
    )
    // Task tab is preselected only when there are task offers but no time offers
    var selectedFilter by rememberSaveable(timeApps.isEmpty(), taskApps.isEmpty(), usagePermissionGranted) {
        mutableStateOf(
            if (taskApps.isEmpty() || timeApps.isNotEmpty()) {
                // Falls back to Time only when every filter is locked.
                campaignFilters.firstOrNull { !it.locked }?.type ?: CampaignFilter.FilterOption.Time
            } else {
                CampaignFilter.FilterOption.Task
            }
        )
    }
    // The order options shown on the Task tab. Their sort types drive sortedTaskApps, and one of
    // them is reported as subCategory in tracking.
    val campaignOrders = listOf(
        CampaignOrder(
            CampaignOrder.SortType.HighestPrice,
            localizedString(R.string.apt_campaign_task_order_highest)
        ),
        CampaignOrder(
            CampaignOrder.SortType.LowestPrice,
            localizedString(R.string.apt_campaign_task_order_lowest)
        ),
        CampaignOrder(
            CampaignOrder.SortType.Newest,
            localizedString(R.string.apt_campaign_task_order_new)
        ),
        CampaignOrder(
            CampaignOrder.SortType.Oldest,
            localizedString(R.string.apt_campaign_task_order_old)
        )
    )
    // Not keyed, so the chosen order survives data changes and configuration changes, and it
    // starts at HighestPrice.
    var selectedOrder by rememberSaveable { mutableStateOf(CampaignOrder.SortType.HighestPrice) }
    // Re-sorts only when the task list or the chosen order changes.
    val sortedTaskApps by remember(taskApps, selectedOrder) {
        derivedStateOf { selectedOrder.sortCampaigns(taskApps) }
    }
    // Picks the list for the active tab. On the Time tab selectedOrder is a key but has no effect
    // on the result.
    val campaigns = remember(data, selectedFilter, selectedOrder) {
        if (selectedFilter == CampaignFilter.FilterOption.Time) timeApps else sortedTaskApps
    }
    // Runs on first composition and again on every filter or order change. subCategory carries the
    // order's apiValue only on the Task tab, and it is null on the Time tab.
    LaunchedEffect(selectedFilter, selectedOrder) {
        trackingViewModel.trackEvent(
            type = AnalyticsEvent.OffersFilterApplied,
            properties = TrackProperties(
                mainCategory = listOf(selectedFilter.value),
                subCategory = (if (selectedFilter == CampaignFilter.FilterOption.Task) selectedOrder else null)?.apiValue
            )
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopBar(style)
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .fillMaxSize()
        ) {
            // animateContentSize animates the height change when the order row below appears or
            // disappears.
            Column(
                modifier = Modifier.animateContentSize()
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // A style title, when present, overrides the localized default heading.
                    Text(
                        text = style.title ?: localizedString(R.string.apt_nav_offers),
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = Color(style.textColor),
                        fontSize = scaledSp(20),
                        style = textStyleOf(style.typeface, FontWeight.Bold),
                    )
                    // Receives the current filter list, so a lock state changed by permission
                    // updates is reflected immediately.
                    FilterViewContainer(
                        style = style,
                        items = campaignFilters,
                        selected = listOf(selectedFilter),
                        onSelect = { filter ->
                            when (filter.locked) {
                                // A locked filter is not selected. It asks for usage permission,
                                // and once the permission flow reports it granted, the keys above
                                // reset the selection.
                                true -> onUsageClicked()
                                false -> selectedFilter = filter.type
                            }
                        }
                    )
                }
                // The sort row is only relevant to task offers, since time offers are always
                // sorted by highest price. It enters with a fade and a vertical slide.
                AnimatedVisibility(
                    visible = selectedFilter == CampaignFilter.FilterOption.Task,
                    enter = fadeIn() + slideInVertically(),
                ) {
                    Column() {
                        Spacer(
                            modifier = Modifier.height(12.dp)
                        )
                        OrderViewContainer(
                            style = style,
                            items = campaignOrders,
                            selected = selectedOrder,
                            onSelect = {
                                selectedOrder = it.type
                            },
                        )
                    }
                }
            }
            // Priority: VPN beats empty data, which beats missing consent. The emptiness check
            // uses all data, so an empty active tab still reaches a list view with no items.
            if (vpnDetected) {
                VpnFallbackView(style, onVPNClicked)
            } else if (data.isEmpty()) {
                OffersFallbackView(style, onFAQClicked)
            } else if (!consentGranted) {
                OfferLockedCenterView(
                    style = style,
                    data = campaigns,
                    onFAQClicked = onFAQClicked,
                    onConsentClicked = onConsentClicked,
                )
            } else {
                OfferCenterView(
                    style = style,
                    data = campaigns,
                    promotion = promotion,
                    onItemClick = onItemClick,
                    onButtonClicked = onButtonClicked,
                    onFAQClicked = onFAQClicked,
                )
            }
        }
    }
}


/**
 * Full offer list shown once consent is granted. Each row gets the promotion multiplier when a
 * promotion exists, and visible rows are reported as impressions through the tracking view model.
 */
@Composable
private fun OfferCenterView(
    style: AppStyle,
    data: List<CampaignItem>,
    promotion: PromotionItem?,
    onItemClick: (CampaignItem) -> Unit,
    onButtonClicked: (CampaignItem) -> Unit,
    onFAQClicked: () -> Unit,
) {
    val trackingViewModel = LocalTrackingViewModel.current
    // The header is empty when promotion is null, so the timer only appears during a promotion.
    CampaignLazyColumn(
        data = data,
        header = {
            promotion?.let {
                PromotionTimerView(style, it)
            }
        },
        itemContent = { app ->
            OfferAppItemView(
                style = style,
                item = app,
                rewardMultiplier = promotion?.multiplier,
                onContainerClick = OfferContainerClickHandler(trackingViewModel, onItemClick),
                onDetailClick = OfferDetailClickHandler(trackingViewModel, onItemClick),
                onPlayClick = remember(onButtonClicked) {
                    { campaign: CampaignItem -> onButtonClicked(campaign) }
                }
            )
        },
        footer = {
            AptOutlineButton(
                buttonStyle = AptButtonStyle(backgroundColor = Color(style.color)),
                contentStyle = AptButtonContentStyle(
                    textSize = 14,
                    color = Color(style.textColor),
                    typeface = style.typeface
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                text = localizedString(R.string.apt_button_faq),
                onClick = { onFAQClicked() }
            )

            Spacer(
                modifier = Modifier
                    .height(48.dp)
            )
        },
        onVisibleItems = { visibleCampaigns ->
            trackingViewModel.trackCampaignImpressions(visibleCampaigns)
        }
    )
}

/**
 * Prefers the remote logo and only uses the local icon when no logo URL is set. A failed logo load
 * hides the bar rather than falling back to the icon.
 */
@Composable
private fun TopBar(
    style: AppStyle,
) {
    val logoUrl = style.logoUrl
    if (logoUrl != null) {
        // Hide the logo once loading it has failed
        var invisible by remember(logoUrl) { mutableStateOf(false) }
        if (!invisible) {
            AsyncImage(
                model = logoUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                onError = { invisible = true },
                contentScale = ContentScale.FillWidth,
            )
        }
    } else {
        val icon = style.icon
        if (icon != null) {
            // The drawable is converted to a bitmap on each recomposition of this branch.
            Image(
                bitmap = icon.toBitmap().asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            )
        }
    }
}

/**
 * Shows a label and the remaining time until the promotion's end timestamp, styled in the accent
 * color on a rounded background.
 */
@Composable
fun PromotionTimerView(
    style: AppStyle,
    promotion: PromotionItem
) {
    // duration is a state produced from the end timestamp and 1000L, and each new value triggers a
    // recomposition of the text below.
    val duration by produceTimeLeft(promotion.endTimestamp, 1000L)
    // Reformats only when duration changes.
    val textTime by remember(duration) { derivedStateOf { duration.formatDuration() } }

    Row(
        modifier = Modifier
            .background(Color(style.backgroundColor), RoundedCornerShape(8.dp)),
    ) {
        TimerIcon(
            style,
            Modifier
                .padding(8.dp)
                .size(20.dp),
            Color(style.accentColor),
        )
        // weight(1.0f) lets the label take the leftover width, so the time text keeps its natural
        // size at the right edge. Both texts are limited to one line.
        Text(
            text = localizedString(R.string.apt_offer_promotion_time),
            modifier = Modifier
                .padding(8.dp)
                .weight(1.0f),
            color = Color(style.accentColor),
            fontSize = scaledSp(16),
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleOf(style.typeface, FontWeight.Bold),
        )
        Text(
            text = textTime,
            modifier = Modifier.padding(8.dp),
            color = Color(style.accentColor),
            fontSize = scaledSp(16),
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleOf(style.typeface, FontWeight.Bold),
        )
    }
}
