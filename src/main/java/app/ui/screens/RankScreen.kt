/*
 * Shows the user's rank, which comes only from an exact match of the multiplier against four
 * values. The screen has a rank icon, a title naming the rank, a description carrying the
 * multiplier, and a continue button. Because the user info is read as State, any change recomposes
 * the screen, which can move it between waiting, showing a rank and leaving. Every exit goes
 * through onCancel, either from the button or from the effect that fires when no rank matches.
 */
package app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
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
import app.model.AppTextKey
import app.style.AppStyle
import app.ui.util.fontScale
import app.ui.util.getDefaultFont
import app.ui.util.getFont
import app.ui.util.getString
import com.fentavio.tellalio.R
import com.fentavio.tellalio.data.entity.UserInfo

/**
 * The State itself is passed rather than its value, so reading value inside this function makes it
 * recompose whenever the user info changes.
 */
@Composable
fun RankContent(
    style: AppStyle,
    userInfo: State<UserInfo?>,
    onCancel: () -> Unit
) {
    // Rank level from the user's multiplier: 1 = bronze, 2 = silver, 3 = gold, 4 = diamond
    val multiplier = userInfo.value?.multiplier
    // Matching uses exact float equality, so 1.3f gives 3 and shows gold, while 1.25f or 1.0f
    // gives 0 and the screen leaves.
    val rankLevel = when (multiplier) {
        1.1f -> 1
        1.2f -> 2
        1.3f -> 3
        1.4f -> 4
        else -> 0
    }
    // Leaves once from an effect when the multiplier matches no rank; while the user info is
    // still null the screen waits for it. Nothing is drawn in either case.
    if (rankLevel == 0) {
        // Keying the effect on Unit runs onCancel once per entry into the composition rather than
        // on every recomposition, and it keeps the navigation call out of the composition pass
        // itself.
        if (multiplier != null) LaunchedEffect(Unit) { onCancel() }
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(style.backgroundColor))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 17.dp, vertical = 50.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed 250 dp height followed by wrapContentHeight lets the logo measure shorter
            // than 250 dp and sit centred in that space.
            Image(
                painter = painterResource(id = R.drawable.apt_logo),
                contentDescription = null,
                modifier = Modifier
                    .height(250.dp)
                    .wrapContentHeight(),
            )
            // This fixed 314 by 160 dp box layers three images in drawing order: the team image
            // centred, the rank icon filling the box below a 20 dp top inset, and the overlay on
            // top at the bottom end.
            Box(
                modifier = Modifier
                    .size(314.dp, 160.dp)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.apt_team),
                    contentDescription = null,
                    modifier = Modifier
                        .size(140.dp, 140.dp)
                        .align(Alignment.Center),
                )
                // The tint replaces the rank drawable's own colours with the style's text colour.
                Icon(
                    painter = painterResource(
                        id = when (rankLevel) {
                            1 -> R.drawable.apt_ic_rank_bronze
                            2 -> R.drawable.apt_ic_rank_silver
                            3 -> R.drawable.apt_ic_rank_gold
                            // rankLevel is 1 to 4 here because 0 returned earlier, so the throwing
                            // branch cannot be reached.
                            4 -> R.drawable.apt_ic_rank_diamond
                            else -> throw NoWhenBranchMatchedException()
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 20.dp),
                    tint = Color(style.textColor)
                )
                // The overlay is aligned bottom end both in the box and within its own 95 by 80 dp
                // bounds, and kept 30 dp from the end edge by its padding.
                Image(
                    painter = painterResource(id = R.drawable.apt_rank_overlay),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 30.dp)
                        .size(95.dp, 80.dp)
                        .align(Alignment.BottomEnd),
                    alignment = Alignment.BottomEnd
                )
            }

            // The localized rank name is passed as the format argument of the title. For example,
            // rank level 2 fills the title with the apt_rank_silver text.
            Text(
                text = AppTextKey.apt_rank_view_title.getString(
                    when (rankLevel) {
                        // This mapping repeats the icon mapping level for level, so a new rank
                        // needs a case here, in the icon mapping and in the multiplier mapping.
                        1 -> AppTextKey.apt_rank_bronze
                        2 -> AppTextKey.apt_rank_silver
                        3 -> AppTextKey.apt_rank_gold
                        4 -> AppTextKey.apt_rank_diamond
                        else -> throw NoWhenBranchMatchedException()
                    }.getString()
                ),
                modifier = Modifier.padding(vertical = 24.dp),
                color = Color(style.textColor),
                fontSize = 24.fontScale(),
                textAlign = TextAlign.Center,
                style = style.font.getFont(FontWeight.SemiBold),
            )
            // The multiplier itself fills the description's format argument, so a silver user's
            // text is built from 1.2f.
            Text(
                text = AppTextKey.apt_rank_view_desc.getString(
                    userInfo.value?.multiplier ?: 1.0
                ),
                color = Color(style.textColor),
                fontSize = 18.fontScale(),
                textAlign = TextAlign.Center,
                style = style.font.getDefaultFont(),
            )

            // Full width with start alignment lets the button span the padded width of the outer
            // column instead of being centred at its own width.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .align(Alignment.Start)
                    .fillMaxWidth()
                    .padding(top = 10.dp)
            ) {
                // Text uses the background color, so it reads against the accent-filled button.
                // Continue leaves through onCancel, the same exit as an unmatched multiplier.
                AptOutlineButton(
                    buttonStyle = AptButtonStyle(
                        borderColor = Color(style.accentColor),
                        backgroundColor = Color(style.accentColor),
                    ),
                    contentStyle = AptButtonContentStyle(
                        textSize = 20,
                        color = Color(style.backgroundColor),
                        typeface = style.font
                    ),
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = AppTextKey.apt_dialog_continue.getString(),
                    onClick = { onCancel() }
                )
            }
        }
    }
}
