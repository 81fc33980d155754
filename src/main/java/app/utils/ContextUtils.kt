/*
 * Context helpers that find the hosting activity, open the Play Store page of an app, or start an
 * installed app.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri

/** The activity this context is or wraps, if any. */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** Opens the store page of [appId]. */
fun Context.openGooglePlay(appId: String) {
    // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
    startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

object AppLauncher {
    /** Starts the installed app [appId] through its launch intent. */
    fun openApp(context: Context, appId: String) {
        // Does nothing when the package has no launch intent, for example when it is not
        // installed.
        context.packageManager.getLaunchIntentForPackage(appId)?.let { context.startActivity(it) }
    }
}
