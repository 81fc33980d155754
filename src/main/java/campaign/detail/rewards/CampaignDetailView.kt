/*
 * Lays out a campaign's detail screen as layers in one full-screen Box: a scrolling layer holding
 * an optional cropped top image and a column, then a bottom gradient, then a floating slot drawn
 * above both. CampaignDetailContainer supplies that frame and a header row with the app name,
 * category chip and icon. CampaignDetailView fills the frame for one item: its reward sections go
 * into the column and the play button goes into the floating slot. The only shared state is the
 * measured image height, which pushes the whole column down so the header overlaps the image's
 * lower part.
 */
package campaign.detail.rewards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.promotion.model.PromotionItem
import coil.compose.AsyncImage
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import app.campaign.ui.IconImage
import app.style.AppStyle
import app.ui.util.defaultTextStyle
import app.ui.util.textStyle
import app.ui.util.toDp
import app.ui.util.toSp

/**
 * The content lambda runs inside the scrolling column after the header row, and floatingContent
 * runs in a Box aligned to the bottom centre of the outer Box, so the caller decides only what
 * fills the two slots.
 */
@Composable
fun CampaignDetailContainer(
    style: AppStyle,
    item: CampaignItem,
    floatingContent: @Composable BoxScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Stays null when there is no top image, and also until the image is first laid out; setting
    // it recomposes the column with the real offset.
    var topImageHeight by remember { mutableStateOf<Int?>(null) }
    // Children of this Box stack in declaration order: the scrolling layer first, then the
    // gradient, then the floating content on top.
    Box(modifier = Modifier.fillMaxSize()) {
        // The image and the column share this scrolling box, so the image scrolls away with the
        // content rather than staying pinned.
        Box(modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(Color(style.textColor).copy(alpha = 0.1f))) {
            // With no topImageUrl the image is skipped and onGloballyPositioned never runs, so
            // topImageHeight stays null and the column keeps its 16dp top padding; writing an
            // unchanged height again does not recompose, since mutableStateOf compares by
            // equality.
            item.topImageUrl?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.7727273f)
                        .align(Alignment.TopCenter)
                        .onGloballyPositioned { coordinates ->
                            topImageHeight = coordinates.size.height
                        },
                    contentScale = ContentScale.Crop
                )
            }

            // The bottom padding of 80dp matches the height of the gradient spacer, so the last
            // content can scroll clear of the fade. Keep the two values equal.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = topImageHeight?.let { it.toDp() - 44.dp } ?: 16.dp,
                        bottom = 80.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {

                // Worked offset: for an image measured at 220dp the column starts at 220 - 44 =
                // 176dp, the row's 12dp vertical padding puts the icon at 188dp, and the extra
                // 30dp of the text column puts the name at 218dp.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 32.dp, vertical = 12.dp)
                        .fillMaxWidth()
                ) {
                    // When the header overlaps the image, the text drops 30dp so it sits below the
                    // image's edge while the icon still overlaps it.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp, top = if (topImageHeight != null) 30.dp else 0.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The name column has weight(1f), so the Row measures the icon first and
                        // gives the name whatever width is left, wrapping to at most two lines.
                        Text(
                            text = item.appName,
                            color = Color(style.textColor),
                            fontSize = 28.toSp(),
                            textAlign = TextAlign.Start,
                            maxLines = 2,
                            style = textStyle(style.typeface, FontWeight.Bold))

                        // An empty category is hidden, the same as a null one.
                        item.category?.takeIf { it.isNotEmpty() }?.let { category ->
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .background(
                                        color = Color(style.accentColor).copy(alpha = 0.1f),
                                        shape = CircleShape
                                    )
                            ) {
                                // wrapContentSize on the surrounding Box keeps the pill only as
                                // wide as the text plus its 12dp side padding, not as wide as the
                                // column.
                                Text(
                                    text = category,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
                                    color = Color(style.accentColor),
                                    fontSize = 13.toSp(),
                                    textAlign = TextAlign.Start,
                                    maxLines = 1,
                                    style = defaultTextStyle(style.typeface))
                            }
                        }
                    }
                    // Placed after the weighted column, the icon always sits at the row's end,
                    // drawn with the text colour at 30% alpha.
                    IconImage(item.iconImageUrl, Color(style.textColor).copy(alpha = 0.3f))
                }
                // The caller's sections share the column's 16dp spacing and scroll together with
                // the header and image.
                content()
            }
        }

        // Fades the scrolling content out behind the floating content.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .align(Alignment.BottomCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color(style.backgroundColor).copy(alpha = 0.8f))
                    )
                )
        )

        // Declared after the spacer so it draws above the gradient. Being outside the scrolling
        // box, it stays fixed at the bottom.
        Box(
            modifier = Modifier
                .padding(bottom = 12.dp)
                .align(Alignment.BottomCenter)
        ) {
            // The 12dp bottom padding lifts the floating content off the screen edge, inside the
            // 80dp gradient band.
            floatingContent()
        }
    }

}

/**
 * Only the multiplier of promotionItem is used, and only when the item has no reward item;
 * onButtonClicked goes unchanged to PlayCTAView in the floating slot.
 */
@Composable
fun CampaignDetailView(
    style: AppStyle,
    item: CampaignItem,
    promotionItem: PromotionItem?,
    onButtonClicked: () -> Unit
) {
    CampaignDetailContainer(
        style = style,
        item = item,
        floatingContent = {
            PlayCTAView(style = style, onButtonClicked = onButtonClicked)
        }
    ) {
        // The description always comes first, whatever the reward state.
        CampaignDescriptionView(style = style, item = item)
        // Exactly one of this view and the task progress view is shown, depending on whether the
        // item has a reward item.
        if (item.rewardItem == null) {
            // A null promotionItem passes a null multiplier to OfferInfoView.
            OfferInfoView(style = style, item = item, multiplier = promotionItem?.multiplier)
        }
        // renderOfferRewards runs for every item, between the two branches that depend on
        // rewardItem.
        renderOfferRewards(style, item)
        if (item.rewardItem != null) {
            TaskProgressView(style = style, item = item)
        }
        OfferDailyRewardsView(style, item)
        // Both trailing sections are always called; OfferSpecialRewardsView draws nothing itself
        // when the item has no special tiers.
        OfferSpecialRewardsView(style, item)
    }
}
