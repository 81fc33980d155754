/*
 * Draws pill-shaped buttons. AptButton paints a background and 2dp border in one rounded shape,
 * makes the box clickable without press indication and centers a padded row of caller content.
 * AptOutlineButton fills that row with an optional tinted icon and one line of text styled from
 * AptButtonContentStyle.
 */
package app.campaign.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.util.createTextStyle
import app.ui.util.textSizeToSp

@Composable
internal fun AptButton(
    buttonStyle: AptButtonStyle,
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The Int overload takes a percentage, so 50 rounds each corner by half the shorter side,
    // giving fully round ends.
    val shape = RoundedCornerShape(50)
    Box(
        modifier = modifier
            .background(
                color = buttonStyle.backgroundColor,
                shape = shape
            )
            .border(
                width = 2.dp,
                color = buttonStyle.borderColor,
                shape = shape
            )
            .semantics {
                // Marks the plain Box as a button for accessibility services, since it is not a
                // Material button.
                role = Role.Button
            }
            // no ripple on press
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
    ) {
        // The padding sits inside the border, and the row is centered when the modifier makes the
        // box larger than its content.
        Row(
            modifier = Modifier
                .padding(buttonStyle.contentPadding)
                .align(Alignment.Center)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            content.invoke(this)
        }
    }
}

@Composable
internal fun AptOutlineButton(
    buttonStyle: AptButtonStyle,
    contentStyle: AptButtonContentStyle,
    modifier: Modifier,
    text: String,
    onClick: () -> Unit
) {
    AptButton(
        buttonStyle = buttonStyle,
        modifier = modifier,
        onClick = onClick
    ) {
        // The icon appears only when a painter is set; it has no description of its own because
        // the text beside it labels the button.
        contentStyle.painter?.let {
            Icon(
                painter = it,
                contentDescription = null,
                modifier = Modifier.padding(end = 10.dp),
                tint = contentStyle.color
            )
        }

        // maxLines = 1 keeps long labels on one line instead of growing the button's height.
        Text(
            text = text,
            modifier = Modifier.wrapContentSize(Alignment.Center),
            color = contentStyle.color,
            fontSize = textSizeToSp(contentStyle.textSize),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = createTextStyle(contentStyle.typeface, contentStyle.weight)
        )
    }
}
