/*
 * Renders a scrollable FAQ screen. FAQScreen builds two fixed sections of question-and-answer
 * items from string resources, FAQSectionView lays out each section's heading and its items, and
 * FAQSectionItemView draws one expandable row. Each row keeps its own open or closed state and
 * calls back only when it opens. The section view turns that callback into a tracking event tagged
 * with the section's position and the item's position within it. Below the sections, a support
 * button records its own event and opens an external support page when a current user id is
 * available.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptOutlineButton
import app.style.AppStyle
import app.model.AppDrawable as Drawables
import app.ui.util.stringResource
import app.ui.util.textSize
import app.ui.util.textStyle
import app.ui.viewmodels.LocalTrackingViewModel
import app.ui.viewmodels.LocalViewModel
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

/**
 * Draws one question row that toggles between showing only the title and showing the title with
 * its description, swapping the icon between the collapse and expand drawables to match.
 * onItemClick fires only on the change to open, never on collapse, so opening, closing and
 * reopening a row calls it twice.
 */
@Composable
fun FAQSectionItemView(
    style: AppStyle,
    item: FAQItem,
    onItemClick: (FAQItem) -> Unit
) {
    // Seeded from item.enabled only on first composition; because remember has no key, a later
    // item with a different enabled value does not reset an existing row's state.
    var isOpened by remember { mutableStateOf(item.enabled) }
    // Paired with indication = null below, so a tap gives no visual press feedback; the source is
    // remembered so it survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(style.textColor).copy(alpha = 0.1f))
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = {
                    isOpened = !isOpened
                    if (isOpened) onItemClick(item)
                }
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier
                .padding(start = 24.dp, top = 16.dp)
                .size(16.dp),
            painter = painterResource(
                id = if (isOpened) Drawables.ic_collapse else Drawables.ic_expand
            ),
            contentDescription = null,
            tint = Color(style.textColor).copy(alpha = 0.7f)
        )
        Column(
            modifier = Modifier.padding(top = 12.dp, end = 24.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = item.title,
                color = Color(style.textColor),
                fontSize = textSize(17),
                textAlign = TextAlign.Start,
                style = textStyle(style.typeface, FontWeight.SemiBold)
            )
            // The description is composed only while open; when closed it takes no space, and the
            // 12dp spacing applies only between title and description.
            if (isOpened) {
                Text(
                    text = item.description,
                    color = Color(style.textColor).copy(alpha = 0.7f),
                    fontSize = textSize(16),
                    textAlign = TextAlign.Start,
                    style = textStyle(style.typeface, FontWeight.Normal),
                )
            }
        }
    }
}

/**
 * Shows a one-line section title followed by its items 2dp apart. sectionIndex comes from the
 * caller and the item index from forEachIndexed, both zero-based; for example, opening the second
 * question of the second section in FAQScreen tracks sectionIndex = 1, index = 1.
 */
@Composable
fun FAQSectionView(style: AppStyle, section: FAQSection, sectionIndex: Int) {
    val trackingViewModel = LocalTrackingViewModel.current
    Column(modifier = Modifier) {
        Text(
            modifier = Modifier.padding(all = 12.dp),
            text = section.title,
            color = Color(style.textColor),
            fontSize = textSize(14),
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyle(style.typeface, FontWeight.SemiBold)
        )
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            section.items.forEachIndexed { index, item ->
                FAQSectionItemView(style, item) {
                    // Runs only when a row changes to open, since FAQSectionItemView calls back
                    // only then.
                    trackingViewModel.trackEvent(
                        AnalyticsEvent.FAQQuestionExtended,
                        TrackProperties(
                            sectionIndex = sectionIndex,
                            index = index
                        )
                    )
                }
            }
        }
    }
}

/**
 * Reads the URI handler, Android context, shared view model and tracking view model from
 * composition locals provided above this composable.
 */
@Composable
fun FAQScreen(style: AppStyle) {
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current
    val viewModel = LocalViewModel.current
    val trackingViewModel = LocalTrackingViewModel.current
    // Rebuilt on every recomposition from string resources, so the text follows the current
    // locale, while each row's open state lives in its own remember. Every item starts with
    // enabled = false, so all rows start collapsed. List order decides the indices sent in
    // tracking events, so reordering sections or items changes what is reported.
    val faqScreenSections = listOf(
        FAQSection(
            title = stringResource(id = R.string.apt_faq_content_title_0),
            items = listOf(
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_1),
                    description = stringResource(id = R.string.apt_faq_content_a_1),
                    enabled = false
                ),
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_2),
                    description = stringResource(id = R.string.apt_faq_content_a_2),
                    enabled = false
                ),
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_3),
                    description = stringResource(id = R.string.apt_faq_content_a_3),
                    enabled = false
                )
            )
        ),
        FAQSection(
            title = stringResource(id = R.string.apt_faq_content_title_1),
            items = listOf(
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_4),
                    description = stringResource(id = R.string.apt_faq_content_a_4),
                    enabled = false
                ),
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_5),
                    description = stringResource(id = R.string.apt_faq_content_a_5),
                    enabled = false
                ),
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_6),
                    description = stringResource(id = R.string.apt_faq_content_a_6),
                    enabled = false
                ),
                FAQItem(
                    title = stringResource(id = R.string.apt_faq_content_q_7),
                    description = stringResource(id = R.string.apt_faq_content_a_7),
                    enabled = false
                )
            )
        )
    )

    // The outer Column scrolls the whole screen; inside it the height is unbounded, so the inner
    // fillMaxSize fills the width and takes only the height its content needs.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 60.dp, end = 12.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 12.dp),
                text = stringResource(id = R.string.apt_faq_screen_title),
                color = Color(style.textColor),
                fontSize = textSize(18),
                maxLines = 1,
                style = textStyle(style.typeface, FontWeight.SemiBold)
            )
            Column(
                modifier = Modifier.padding(all = 12.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // The list position becomes sectionIndex, which FAQSectionView forwards into every
                // tracking event of that section.
                faqScreenSections.forEachIndexed { index, section ->
                    FAQSectionView(style, section, sectionIndex = index)
                }
                // The click event is recorded before the user id check, so it is logged even when
                // no page opens. The address is the apt_support_url resource followed by a query
                // carrying the app's package name as bundle_id and the current user id as user_id.
                AptOutlineButton(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    onClick = {
                        trackingViewModel.trackEvent(AnalyticsEvent.FAQSupportClicked, null)
                        // The support page is opened only when a user id is known
                        viewModel.dataUpdateListener.getCurrentUserId()?.let { userId ->
                            uriHandler.openUri(
                                context.getString(R.string.apt_support_url) + "?bundle_id=${context.packageName}&user_id=$userId"
                            )
                        }
                    },
                    text = stringResource(id = R.string.apt_faq_support),
                    buttonStyle = AptButtonStyle(Color(style.buttonColor)),
                    contentStyle = AptButtonContentStyle(
                        textSize = 14,
                        color = Color(style.textColor),
                        typeface = style.typeface
                    )
                )
            }
        }
    }
}
