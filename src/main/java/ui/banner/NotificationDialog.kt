/*
 * Shows a banner item as an animated full-screen overlay with a dimmed backdrop and a centered
 * rounded card. NotificationDialog fills the card with the item's image, title, description and
 * call-to-action button. NotificationDialogContainer owns the visibility animation, the backdrop
 * and the tap handling. Both report dismissal only through onClose; visibility itself comes from
 * the caller's visible flag.
 */
package ui.banner

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptOutlineButton

import app.promotion.model.BannerItem

import coil.compose.AsyncImage

import app.style.AppStyle

import app.ui.util.appSp
import app.ui.util.textStyle
import app.ui.util.weightedTextStyle

@Composable
internal fun NotificationDialog(
    style: AppStyle,
    item: BannerItem?,
    visible: Boolean, onClose: () -> Unit,
    onClick: (BannerItem) -> Unit
) {
    // With no item, nothing is drawn and onClose is called directly from composition, on each
    // composition in which item is null.
    if (item == null) {
        onClose()
    } else NotificationDialogContainer(
        style, visible,
        onClose = onClose
    ) {
        // The top edge of the image works out to 36dp padding plus the 18dp spacer plus a 16dp
        // gap, which is 70dp below the card's top.
        Column(
            Modifier
                .padding(horizontal = 24.dp, vertical = 36.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            Arrangement.spacedBy(16.dp), Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(18.dp).fillMaxWidth())
            // The image spans the full width, with its height limited to 40 percent of the maximum
            // height the column allows. Fit keeps the aspect ratio inside that box, and the null
            // content description gives it no accessibility label.
            AsyncImage(item.bannerImageUrl, null,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.4f)
                    .clip(RoundedCornerShape(16.dp))
                ,
                contentScale = ContentScale.Fit)
            Text(
                text = item.title,
                modifier = Modifier.fillMaxWidth(),
                color = Color(style.primaryColor),
                fontSize = 24.appSp,
                textAlign = TextAlign.Center,
                style = weightedTextStyle(style.fontFamily, FontWeight.Bold)
            )
            Text(
                text = item.description,
                modifier = Modifier.fillMaxWidth(),
                color = Color(style.primaryColor),
                fontSize = 14.appSp,
                textAlign = TextAlign.Center,
                style = textStyle(style.fontFamily)
            )
            // A button press passes the item to onClick first and then calls onClose, so the
            // caller sees the action before the dismissal.
            AptOutlineButton(buttonStyle = AptButtonStyle(
                borderColor = Color(style.buttonColor)),
                AptButtonContentStyle(
                    textSize = 18,
                    color = Color(style.primaryColor),
                    typeface = style.fontFamily
                ),
                Modifier.fillMaxWidth().wrapContentHeight(), item.ctaText, onClick = {
                    onClick(item)
                    onClose()
                })
        }
    }
}

@Composable
fun NotificationDialogContainer(
    style: AppStyle,
    visible: Boolean,
    onClose: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Both enter and exit combine a fade with a slide of one tenth of the content height. For
    // example, an 800px tall overlay slides by 80px.
    androidx.compose.animation.AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + slideInVertically { (it * 0.1f).toInt() },
        exit = fadeOut() + slideOutVertically { (it * 0.1f).toInt() }
    ) {
        // Any tap that reaches this full-screen box calls onClose. The null indication suppresses
        // the ripple, and remember keeps one interaction source across recompositions.
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }) { onClose() }
        ) {
            // This is the backdrop, drawn first so it sits under the card. It uses the primary
            // color at 0.9 alpha.
            Box(
                modifier = Modifier
                .fillMaxSize()
                .background(Color(style.primaryColor).copy(0.9f))
            )
            // Padding is applied before background, so the card's rounded background is inset 24dp
            // at the sides and 48dp top and bottom.
            Box(
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 48.dp)
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .background(color = Color(style.backgroundColor), shape = RoundedCornerShape(24.dp))
            ) {
                content()
            }
        }
    }

}
