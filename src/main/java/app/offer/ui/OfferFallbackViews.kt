/*
 * Provides two full-screen fallback layouts, one for offers and one for VPN, built the same way: a
 * decorative 220dp image, a bold 24sp title, a 14sp description and a full-width outline button,
 * stacked and centred vertically. Both take an AppStyle for text colour, button colour and
 * typeface, and pass the button press straight to onActionClicked. They differ only in drawable
 * and text keys, so a layout change usually has to be made in both.
 */
package app.offer.ui

import app.campaign.ui.AptOutlineButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptButton
import app.model.AppDrawable
import app.model.AppTextKey
import app.style.AppStyle
import app.ui.util.aptStringResource
import app.ui.util.defaultTextStyle
import app.ui.util.textSizeSp
import app.ui.util.weightedTextStyle

/**
 * Offers variant: shows offers_fallback with the empty-offers title and description, and its
 * button is labelled from apt_button_faq rather than an offers-specific key.
 */
@Composable
fun OffersFallbackView(style: AppStyle, onActionClicked: () -> Unit) {
    // fillMaxSize with Arrangement.Center centres the whole stack vertically in the parent;
    // horizontal placement is set per child, since the Column has no horizontalAlignment.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center
    ) {
        // A null contentDescription marks the image as decorative for accessibility services;
        // align centres only this child, while the texts span the full width and centre their own
        // lines.
        Image(
            painter = painterResource(AppDrawable.offers_fallback),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(220.dp)
        )
        Text(
            text = aptStringResource(AppTextKey.apt_offers_empty_title),
            color = Color(style.textColor),
            fontSize = textSizeSp(24),
            textAlign = TextAlign.Center,
            style = weightedTextStyle(style.typeface, FontWeight.Bold),
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = aptStringResource(AppTextKey.apt_offers_empty_desc),
            color = Color(style.textColor),
            fontSize = textSizeSp(14),
            textAlign = TextAlign.Center,
            style = defaultTextStyle(style.typeface),
            modifier = Modifier.fillMaxWidth()
        )
        // Vertical padding is applied before fillMaxWidth, giving 52dp of space above and below
        // the button itself.
        AptOutlineButton(
            buttonStyle = AptButtonStyle(
                backgroundColor = Color(style.primaryColor)
            ),
            contentStyle = AptButtonContentStyle(
                textSize = 14,
                color = Color(style.textColor),
                typeface = style.typeface
            ),
            modifier = Modifier
                .padding(vertical = 52.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            text = aptStringResource(AppTextKey.apt_button_faq),
            onClick = onActionClicked
        )
    }
}

/**
 * VPN variant: same structure, using vpn_fallback and the apt_vpn_* keys for title, description
 * and button label.
 */
@Composable
fun VpnFallbackView(style: AppStyle, onActionClicked: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(AppDrawable.vpn_fallback),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(220.dp)
        )
        Text(
            text = aptStringResource(AppTextKey.apt_vpn_title),
            color = Color(style.textColor),
            fontSize = textSizeSp(24),
            textAlign = TextAlign.Center,
            style = weightedTextStyle(style.typeface, FontWeight.Bold),
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = aptStringResource(AppTextKey.apt_vpn_desc),
            color = Color(style.textColor),
            fontSize = textSizeSp(14),
            textAlign = TextAlign.Center,
            style = defaultTextStyle(style.typeface),
            modifier = Modifier.fillMaxWidth()
        )
        // Same 52dp spacing and styling as the offers button; keep the two in step when adjusting
        // the layout.
        AptOutlineButton(
            buttonStyle = AptButtonStyle(
                backgroundColor = Color(style.primaryColor)
            ),
            contentStyle = AptButtonContentStyle(
                textSize = 14, color = Color(style.textColor), typeface = style.typeface
            ),
            modifier = Modifier
                .padding(vertical = 52.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            text = aptStringResource(AppTextKey.apt_vpn_button),
            onClick = onActionClicked
        )
    }
}
