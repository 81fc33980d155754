/*
 * Two context helpers: the app's display label, loaded through the package manager, and the
 * Activity that findActivity finds from a context, or null when there is none.
 */
package ui.banner

import android.app.Activity
import android.content.Context
import app.utils.findActivity

object ContextUtils {
    /** The name this app has in the system's usage access list: its label. */
    fun usageStatsName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun activityOf(context: Context): Activity? = context.findActivity()
}
