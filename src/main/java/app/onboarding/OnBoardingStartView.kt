/*
 * Shows the first onboarding screen: a header, a logo, a bold prompt and two buttons that report
 * the user's choice through a Boolean callback. Every color and the typeface come from AppStyle.
 * The view keeps no state, and each click calls onComplete once with its fixed value, so the
 * caller decides how to continue or leave the flow.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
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
import app.ui.util.scaledSp
import app.ui.util.textStyle
import app.style.AppStyle

/**
 * The caller decides what true and false lead to; this view only reports which button was pressed.
 */
@Composable
public fun OnBoardingStartView(
    style: AppStyle,
    onComplete: (Boolean) -> Unit
) {
    // No horizontalAlignment is set, so children start at the left edge unless they align
    // themselves or fill the width.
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
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // The header fills the width and takes only the height its image needs.
        Image(
            painter = painterResource(R.drawable.onboarding_start_header),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        )

        // The logo aligns itself to the center because the parent Column would otherwise place it
        // at the start edge. Its fixed 220dp size ignores the screen width.
        Image(
            painter = painterResource(R.drawable.onboarding_start_logo),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(220.dp)
        )

        // fillMaxWidth is needed for TextAlign.Center to center the prompt across the full padded
        // width.
        Text(
            text = localizedString(AppTextKey.apt_onboarding_start_desc),
            modifier = Modifier.fillMaxWidth(),
            color = Color(style.textColor),
            fontSize = scaledSp(24),
            textAlign = TextAlign.Center,
            style = textStyle(style.typeface, FontWeight.Bold)
        )

        // Continue (true) and skip (false) choices
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(top = 10.dp)
        ) {
            // Continue is drawn with a border in the button color and the default weight, so it
            // stands out more than skip.
            AptOutlineButton(
                buttonStyle = AptButtonStyle(
                    borderColor = Color(style.buttonColor)
                ),
                contentStyle = AptButtonContentStyle(
                    textSize = 20,
                    color = Color(style.textColor),
                    typeface = style.typeface
                ),
                modifier = Modifier.fillMaxWidth(),
                text = localizedString(AppTextKey.apt_dialog_continue),
                onClick = { onComplete(true) }
            )

            // Skip has a transparent background and a normal font weight, so it looks secondary to
            // continue.
            AptOutlineButton(
                buttonStyle = AptButtonStyle(
                    backgroundColor = Color.Transparent
                ),
                contentStyle = AptButtonContentStyle(
                    textSize = 20,
                    color = Color(style.textColor),
                    typeface = style.typeface,
                    weight = FontWeight.Normal
                ),
                modifier = Modifier.fillMaxWidth(),
                text = localizedString(AppTextKey.apt_dialog_skip),
                onClick = { onComplete(false) }
            )
        }
    }
}
