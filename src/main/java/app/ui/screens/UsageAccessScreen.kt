/*
 * Shows a full-screen prompt asking for usage access and, on acceptance, opens the system
 * usage-access settings for this app's package. UsageAccessScreen routes UsageAccessView's accept
 * or reject result either to onCancel or to launching the settings intent, and shows
 * PermissionAlertDialog if that launch throws. It also watches the permission view model's
 * settingsPermissionGrantedFlow and closes through onCancel once the flow reports true, so coming
 * back from settings with access enabled dismisses the screen without more input.
 */
package app.ui.screens

import app.campaign.ui.AptOutlineButton
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import app.R
import app.model.AppTextKey
import app.campaign.ui.AptButton
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.ui.util.defaultTextStyle
import app.ui.util.stringRes
import app.ui.util.textSize
import app.ui.util.textStyle
import app.ui.viewmodels.LocalPermissionViewModel
import app.style.AppStyle
import ui.banner.ContextUtils
import app.logging.Logger

/**
 * The confirmButton slot is empty, so the only button is the continue button in the dismiss slot;
 * both that button and a tap outside call onCloseDialog. LocalContext is read so the body text can
 * be formatted with the name ContextUtils.usageStatsName gives for the current context.
 */
@Composable fun PermissionAlertDialog(style: AppStyle, onCloseDialog: () -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onCloseDialog,
        confirmButton = {},
        dismissButton = {
            AptOutlineButton(
                buttonStyle = AptButtonStyle(
                    backgroundColor = Color(style.accentColor)
                ),
                contentStyle = AptButtonContentStyle(
                    color = Color(style.secondaryColor),
                    typeface = style.typeface,
                    textSize = 20
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 8.dp, bottom = 16.dp),
                onClick = onCloseDialog,
                text = stringRes(AppTextKey.apt_dialog_continue)
            )
        },
        title = {
            Text(
                text = stringRes(AppTextKey.apt_permission_alert_title),
                fontSize = textSize(20),
                color = Color(style.secondaryColor),
                style = textStyle(style.typeface, FontWeight.Bold)
            )
        },
        text = {
            Text(
                text = stringRes(
                    AppTextKey.apt_permission_alert_usage_stats_body,
                    ContextUtils.usageStatsName(context)
                ),
                fontSize = textSize(14),
                color = Color(style.secondaryColor),
                style = defaultTextStyle(style.typeface)
            )
        },
        backgroundColor = Color(style.primaryColor)
    )
}
/**
 * Holds no state and has no side effects: it reports only through onResult, true for accept and
 * false for reject. SpaceBetween spreads the title, image, text and button group over the height
 * left inside the fixed 120 dp top and bottom padding.
 */
@Composable fun UsageAccessView(style: AppStyle, onResult: (Boolean) -> Unit) {
    val buttonStyle = AptButtonStyle(
        backgroundColor = Color(style.accentColor)
    )
    val contentStyle = AptButtonContentStyle(
        color = Color(style.secondaryColor),
        typeface = style.typeface,
        textSize = 20
    )
    // A transparent background sets the reject button apart from the accept button, which is
    // filled with the accent color.
    val outlineButtonStyle = AptButtonStyle(
        backgroundColor = Color.Transparent
    )
    Column(
        modifier = Modifier.fillMaxSize().background(
            color = Color.Transparent
        ).padding(start = 20.dp, end = 20.dp, top = 120.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = stringRes(AppTextKey.apt_usage_access_title),
            modifier = Modifier.fillMaxWidth(),
            fontSize = textSize(24),
            color = Color(style.primaryColor),
            textAlign = TextAlign.Center,
            style = textStyle(style.typeface, FontWeight.Bold)
        )
        // contentDescription is null, so accessibility services treat the illustration as
        // decorative.
        Image(
            painter = painterResource(id = R.drawable.usage_access), contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally).height(220.dp)
        )
        Text(
            text = stringRes(AppTextKey.apt_usage_access_desc),
            modifier = Modifier.fillMaxWidth(),
            fontSize = textSize(14), color = Color(style.primaryColor),
            textAlign = TextAlign.Center, style = defaultTextStyle(style.typeface)
        )
        Column(
            modifier = Modifier.wrapContentHeight().fillMaxWidth().padding(top = 10.dp)
        ) {
            AptOutlineButton(
                buttonStyle = buttonStyle, contentStyle = contentStyle, modifier = Modifier.fillMaxWidth(),
                text = stringRes(AppTextKey.apt_dialog_accept)
            ) { onResult(true) }
            AptOutlineButton(
                buttonStyle = outlineButtonStyle,
                contentStyle = AptButtonContentStyle(
                    color = Color(style.primaryColor),
                    typeface = style.typeface,
                    weight = FontWeight.Medium,
                    textSize = 20
                ), modifier = Modifier.fillMaxWidth(),
                text = stringRes(AppTextKey.apt_dialog_reject)
            ) { onResult(false) }
        }
    }
}
@Composable fun UsageAccessScreen(style: AppStyle, onCancel: () -> Unit) {
    val context = LocalContext.current
    val permissionViewModel = LocalPermissionViewModel.current
    // Each new value from the flow recomposes the screen and gives the LaunchedEffect below a new
    // key.
    val usageAccessGranted by permissionViewModel.settingsPermissionGrantedFlow.collectAsState()
    // remember keeps the flag across recompositions only while the screen stays in the
    // composition. It starts false, so the dialog is hidden at first.
    var showDialog by remember { mutableStateOf(false) }
    // Keyed on usageAccessGranted, so this reruns only when the flow's value changes; once it reports
    // true, the screen closes through onCancel.
    LaunchedEffect(usageAccessGranted) {
        if (usageAccessGranted) {
            onCancel()
        }
    }
    UsageAccessView(style = style) { result ->
        if (!result) {
            onCancel()
            return@UsageAccessView
        }
        // isOpen is false only when the block throws, for example when no activity can handle the
        // intent. If the block completes, it is true.
        val isOpen = try {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            // The package URI, built from this app's package name, aims the settings screen at
            // this app's entry.
            intent.data = Uri.fromParts("package", context.packageName, null)
            val activity = ContextUtils.activityOf(context)
            // Request code 1. No activity result is handled in this file. The granted state comes
            // back through settingsPermissionGrantedFlow instead, which the LaunchedEffect above
            // watches.
            activity?.startActivityForResult(intent, 1)
            true
        } catch (e: Exception) {
            // localizedMessage can be null, and in that case a fixed message is logged instead.
            Logger.log(e.localizedMessage
                ?: "Cannot navigate request stats permissions")
            false
        }
        // Explain the permission in a dialog when the settings screen can't be opened.
        if (!isOpen) {
            showDialog = true
        }
    }
    // The dialog is composed only while showDialog is true. Its close callback clears the flag,
    // which removes the dialog on the next recomposition.
    if (showDialog) {
        PermissionAlertDialog(style = style) {
            showDialog = false
        }
    }
}
