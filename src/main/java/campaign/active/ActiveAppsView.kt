/*
 * Builds a campaign list screen with a title, two filter chips (Time and Task), and either a
 * filtered lazy list or an empty-state message. The selected filter options live in saveable state
 * and start with every option selected. That state drives both which campaigns are listed and an
 * analytics event. Each row gets three click handlers, and each handler logs its own event before
 * forwarding to onItemClick or onPlayButtonClick. A header bar appears above the rows when at
 * least one campaign carries a second-chance group.
 */
package campaign.active

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import campaign.active.ActiveAppsViewComposables.spacerLambda
import app.campaign.ui.CampaignFilter
import app.campaign.ui.CampaignLazyColumn
import app.campaign.ui.FilterViewContainer
import app.model.AppTextKey
import app.promotion.model.CampaignType
import app.style.AppStyle
import app.ui.util.scaledSp
import app.ui.util.stringResource
import app.ui.util.textStyle
import app.ui.util.weightedTextStyle
import app.ui.viewmodels.LocalTrackingViewModel

//region activeApps

@Composable
fun ActiveAppsView(
    style: AppStyle,
    data: List<CampaignItem>,
    onItemClick: (item: CampaignItem) -> Unit,
    onPlayButtonClick: (item: CampaignItem) -> Unit
) {

    val trackingViewModel = LocalTrackingViewModel.current

    // Rebuilt on each recomposition; only the type of each filter is stored in state, so the
    // localized labels are re-read every time.
    val filters = listOf(
        CampaignFilter(
            CampaignFilter.FilterOption.Time,
            stringResource(AppTextKey.apt_campaign_filter_time),
            false
        ),
        CampaignFilter(
            CampaignFilter.FilterOption.Task,
            stringResource(AppTextKey.apt_campaign_filter_task),
            false
        )
    )

    // Seeded with every filter type, so all campaigns are shown at first. The selection survives
    // recreation through rememberSaveable.
    val selected = rememberSaveable { mutableStateOf(filters.map { it.type }) }

    // Maps each filter option one-to-one to a campaign type. The when must cover every option, so
    // a new FilterOption needs a matching branch here.
    fun applyFilter(types: List<CampaignFilter.FilterOption>): List<CampaignType> {
        return types.map {
            when (it) {
                CampaignFilter.FilterOption.Time -> CampaignType.Time
                CampaignFilter.FilterOption.Task -> CampaignType.Task
            }
        }
    }

    // Recomputed only when data or the selection changes. For example, with selection [Time], only
    // items whose type is CampaignType.Time stay; an empty selection yields an empty list.
    val filteredData = remember(data, selected.value) {
        data.filter { applyFilter(selected.value).contains(it.type) }
    }

    // Keyed on data alone and built from the unfiltered list, so the header can include campaigns
    // the current filter hides. It is null rather than an empty list when no item has a group,
    // which hides the header.
    val secondChance = remember(data) {
        data.filter {
            it.blockSecondChanceGroup != null
        }.takeIf {
            it.isNotEmpty()
        }
    }

    // Runs on first composition and again each time the selection list changes, sending every
    // selected option's value in order as mainCategory.
    LaunchedEffect(selected.value) {
        trackingViewModel.trackEvent(
            type = AnalyticsEvent.YourAppsFilterApplied,
            properties = TrackProperties(mainCategory = selected.value.map { it.value })
        )
    }

    Column(
        modifier = Modifier
            .padding(start = 20.dp, top = 20.dp, end = 20.dp)
            .fillMaxSize()
    ) {

        // Animates size changes of this header block instead of letting it jump.
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses the style's title when set, otherwise the localized default.
                Text(
                    style.title ?: stringResource(AppTextKey.apt_nav_apps),
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = Color(style.textColor),
                    fontSize = scaledSp(20),
                    style = weightedTextStyle(style.fontFamily, FontWeight.Bold)
                )

                // Selecting appends the type to the list and deselecting removes it. The list
                // therefore keeps the order in which options were chosen, and that order is what
                // gets tracked.
                FilterViewContainer(
                    style,
                    filters,
                    selected.value,
                    { filter -> selected.value = selected.value + filter.type },
                    { filter -> selected.value = selected.value - filter.type }
                )
            }
        }

        // Decided on the unfiltered data. If campaigns exist but the filter removes them all, an
        // empty list is rendered instead of the empty-state text.
        if (data.isNotEmpty()) {
            // Fresh handler instances are created per row on every composition. Details and
            // container clicks both end in onItemClick; only play-now goes to onPlayButtonClick.
            CampaignLazyColumn(
                data = filteredData,
                itemContent = { app ->
                    ActiveAppItemView(
                        style,
                        app,
                        DetailsButtonClickHandler(
                            trackingViewModel,
                            onItemClick
                        ),
                        ContainerClickHandler(
                            trackingViewModel,
                            onItemClick
                        ),
                        PlayNowClickHandler(
                            trackingViewModel,
                            onPlayButtonClick
                        )
                    )
                },
                header = {
                    secondChance?.let {
                        // Shown only when secondChance is non-null; clicks log a second-chance
                        // event and then open the item through onItemClick.
                        SecondChanceNotificationBar(
                            style,
                            it,
                            SecondChanceClickHandler(
                                trackingViewModel,
                                onItemClick
                            )
                        )
                    }
                },
                footer = spacerLambda
            )
        } else {
            // Shown only when no campaigns were passed in at all.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    stringResource(AppTextKey.apt_apps_empty_desc),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(style.textColor),
                    fontSize = scaledSp(13),
                    textAlign = TextAlign.Center,
                    style = textStyle(style.fontFamily)
                )
            }
        }
    }

}

//endregion
