/*
 * Checks the usage-stats app op for this app's own uid and package through AppOpsManager.
 * AccessChecker asks the same question by delegating to SettingsChecker, so the two always agree.
 */
package util

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/** Whether the user has given this app usage access (Settings > Usage access). */
object SettingsChecker {
    fun isGranted(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow is deprecated on newer API levels but still answers, so the warning is
        // silenced.
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and every other mode read as not
        // granted.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}

/** The usage-stats access the offers' time tracking needs: the same grant as [SettingsChecker]. */
object AccessChecker {
    fun isGranted(context: Context): Boolean = SettingsChecker.isGranted(context)
}
