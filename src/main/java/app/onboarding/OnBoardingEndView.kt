/*
 * Shows the closing onboarding screen: a stacked illustration, a title, a description and one
 * button that hands control back to the caller through onComplete. Every color comes from the
 * given AppStyle, and the text comes from localizedString keys, so the caller controls theme and
 * wording. The outer Column spreads its four children from top to bottom. The view keeps no state
 * of its own. The button is the only way out, and what happens after completion is left to the
 * caller.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import app.campaign.ui.AptOutlineButton
import resources.R
import app.model.AppTextKey
import app.ui.util.localizedString
import app.ui.util.regularTextStyle
import app.ui.util.scaledSp
import app.ui.util.textStyle
import app.style.AppStyle

/**
 * Takes the style for the colors and typeface, and a callback with no arguments that is called
 * each time the button is clicked.
 */
@Composable
public fun OnBoardingEndView(
    style: AppStyle,
    onComplete: () -> Unit
) {
    // SpaceBetween puts the illustration at the top and the button at the bottom, with equal gaps
    // around the title and description, inside the 80dp top and bottom padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .padding(
                start = 20.dp,
                top = 80.dp,
                end = 20.dp,
                bottom = 80.dp
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Stacked layers, each wider and more opaque than the one above
        Column(
            modifier = Modifier.fillMaxWidth(0.8f),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Widths here are fractions of the inner column, not of the screen. For example, a
            // 320dp content width gives a 256dp inner column and about 102dp for this icon.
            Icon(
                painter = painterResource(R.drawable.onboarding_end_layer_small),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.4f),
                tint = Color(style.textColor).copy(alpha = 0.2f)
            )

            // The medium layer is tinted at 0.4 alpha of the text color, between the small and
            // large layers.
            Icon(
                painter = painterResource(R.drawable.onboarding_end_layer_medium),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.6f),
                tint = Color(style.textColor).copy(alpha = 0.4f)
            )

            // At 0.8 of the inner column, this layer stays narrower than the full-width base below
            // it.
            Icon(
                painter = painterResource(R.drawable.onboarding_end_layer_large),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.8f),
                tint = Color(style.textColor).copy(alpha = 0.6f)
            )

            // A Box draws its children in order, so the decoration sits behind the base and the
            // figure is painted on top.
            Box(modifier = Modifier.fillMaxWidth(1.0f)) {
                // fillMaxHeight takes a fraction of the largest height the Box's constraints
                // allow, not of the base icon's height.
                Image(
                    painter = painterResource(R.drawable.onboarding_end_decoration),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight(0.4f)
                        .align(Alignment.TopStart)
                )

                // Full alpha completes the 0.2, 0.4, 0.6, 1.0 progression, so the base is the most
                // solid layer.
                Icon(
                    painter = painterResource(R.drawable.onboarding_end_base),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(1.0f)
                        .align(Alignment.Center),
                    tint = Color(style.textColor).copy(alpha = 1.0f)
                )

                // Padding comes before fillMaxHeight, so the 40dp gap keeps the figure off the
                // right edge. BottomStart places the painted image inside its own bounds when it
                // does not fill them.
                Image(
                    painter = painterResource(R.drawable.onboarding_end_figure),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 40.dp)
                        .fillMaxHeight(0.3f)
                        .align(Alignment.CenterEnd),
                    alignment = Alignment.BottomStart
                )
            }
        }

        // fillMaxWidth is needed for TextAlign.Center to center the text across the whole row, not
        // just within the text's own width.
        Text(
            text = localizedString(AppTextKey.apt_onboarding_end_title),
            modifier = Modifier.fillMaxWidth(),
            color = Color(style.textColor),
            fontSize = scaledSp(24),
            textAlign = TextAlign.Center,
            style = textStyle(style.typeface, FontWeight.Bold)
        )

        // The description uses the regular text style at size 13, so it reads below the bold
        // title.
        Text(
            text = localizedString(AppTextKey.apt_onboarding_end_desc),
            modifier = Modifier.fillMaxWidth(),
            color = Color(style.textColor),
            fontSize = scaledSp(13),
            textAlign = TextAlign.Center,
            style = regularTextStyle(style.typeface)
        )

        // This button is filled with the style's button color, unlike the outlined buttons on the
        // start screen.
        AptOutlineButton(
            buttonStyle = AptButtonStyle(
                backgroundColor = Color(style.buttonColor)
            ),
            contentStyle = AptButtonContentStyle(
                textSize = 20,
                color = Color(style.buttonTextColor),
                typeface = style.typeface
            ),
            modifier = Modifier.fillMaxWidth(),
            text = localizedString(AppTextKey.apt_onboarding_end_button),
            onClick = { onComplete() }
        )
    }
}
