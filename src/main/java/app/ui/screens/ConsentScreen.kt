/*
 * Builds a consent prompt: a header image, a title, a description, links to the terms and privacy
 * pages, and accept and reject buttons. ConsentFormPermissionView reports the choice as a Boolean
 * through onResult. ConsentPermissionScreen turns that Boolean into onUpdateConsent for true or
 * onCancel for false. ConsentExtraTextView builds one annotated string whose terms and privacy
 * parts carry their URLs as tagged annotations. A tap offset is then matched back to those
 * annotations to decide which page to open.
 */
package app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.R
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptOutlineButton
import app.model.AppTextKey
import app.ui.util.localizedString
import app.ui.util.spanStyleOf
import app.ui.util.textSize
import app.ui.util.textStyleOf
import app.ui.util.weightedTextStyleOf
import app.style.AppStyle

@Composable
internal fun ConsentPermissionScreen(
    style: AppStyle,
    onCancel: () -> Unit,
    onUpdateConsent: () -> Unit,
) {
    // Accept sends true and reject sends false, so exactly one of the two callbacks runs per
    // button press.
    ConsentFormPermissionView(style) { updated ->
        if (!updated) {
            onCancel.invoke()
        } else {
            onUpdateConsent.invoke()
        }
    }
}

@Composable
internal fun ConsentFormPermissionView(
    style: AppStyle,
    onResult: (Boolean) -> Unit,
) {
    // SpaceBetween spreads the header, the texts and the button block over the full height,
    // leaving the free space between them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .padding(10.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Image(
            painter = painterResource(id = R.drawable.consent_header),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        )

        // Same size as the description; the bold weight is the only thing that sets it apart as
        // the title.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            text = localizedString(AppTextKey.apt_consent_form_title),
            color = Color(style.textColor),
            fontSize = textSize(14),
            style = weightedTextStyleOf(style.typeface, FontWeight.Bold),
            textAlign = TextAlign.Center,
        )

        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            text = localizedString(AppTextKey.apt_consent_form_desc),
            color = Color(style.textColor),
            fontSize = textSize(14),
            style = textStyleOf(style.typeface),
            textAlign = TextAlign.Center,
        )
        ConsentExtraTextView(style)
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(top = 10.dp)
        ) {
            // The accept button is filled with the accent colour and uses the on-accent text
            // colour to stand out from the transparent reject button below.
            AptOutlineButton(
                buttonStyle = AptButtonStyle(
                    backgroundColor = Color(style.accentColor)
                ),
                contentStyle = AptButtonContentStyle(
                    textSize = 20,
                    color = Color(style.onAccentColor),
                    typeface = style.typeface
                ),
                modifier = Modifier.fillMaxWidth(),
                text = localizedString(AppTextKey.apt_dialog_accept),
                onClick = {
                    onResult.invoke(true)
                }
            )
            // The reject button has a transparent background and medium-weight text in the normal
            // text colour.
            AptOutlineButton(
                buttonStyle = AptButtonStyle(
                    backgroundColor = Color.Transparent
                ),
                contentStyle = AptButtonContentStyle(
                    textSize = 20,
                    color = Color(style.textColor),
                    typeface = style.typeface,
                    weight = FontWeight.Medium
                ),
                modifier = Modifier.fillMaxWidth(),
                text = localizedString(AppTextKey.apt_dialog_reject),
                onClick = {
                    onResult.invoke(false)
                }
            )
        }
    }
}

@Composable
internal fun ConsentExtraTextView(style: AppStyle) {
    val uriHandler = LocalUriHandler.current
    // Both URLs come from string resources and are stored inside the annotations, not in the click
    // handler.
    val termsUrl = androidx.compose.ui.res.stringResource(R.string.apt_terms_url)
    val privacyUrl = androidx.compose.ui.res.stringResource(R.string.apt_privacy_url)

    val normalTextStyle = spanStyleOf(style.typeface).copy(
        color = Color(style.textColor),
        fontSize = textSize(14)
    )
    // Despite its name, this style sets no font weight. It differs from the normal style only by
    // using the accent colour, which marks the link segments.
    val boldTextStyle = spanStyleOf(style.typeface).copy(
        color = Color(style.accentColor),
        fontSize = textSize(14)
    )
    val textContent = buildAnnotatedString {
        withStyle(normalTextStyle) {
            append(localizedString(AppTextKey.apt_consent_form_more))
        }
        // The annotation covers only the terms text appended before pop. The lead-in text carries
        // no annotation, so taps on it open nothing.
        pushStringAnnotation(tag = "terms", annotation = termsUrl)
        withStyle(boldTextStyle) {
            append(localizedString(AppTextKey.apt_consent_form_more_terms))
        }
        // Closing the terms annotation here keeps it from extending over the privacy segment that
        // follows.
        pop()
        pushStringAnnotation(tag = "policy", annotation = privacyUrl)
        withStyle(boldTextStyle) {
            append(localizedString(AppTextKey.apt_consent_form_more_privacy))
        }
        pop()
    }

    // The offset is the index of the tapped character. Querying with start and end both equal to
    // it returns the annotations that cover that character. The two tag ranges do not overlap, so
    // at most one URL is opened per tap.
    ClickableText(
        text = textContent,
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        onClick = { offset ->
            textContent.getStringAnnotations(tag = "terms", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    uriHandler.openUri(annotation.item)
                }
            textContent.getStringAnnotations(tag = "policy", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    uriHandler.openUri(annotation.item)
                }
        }
    )
}
