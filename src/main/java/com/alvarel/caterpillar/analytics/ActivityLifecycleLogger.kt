/*
 * Turns activity lifecycle callbacks into analytics events: each callback passes a fixed event
 * name and the activity to one helper, which builds a parameter bundle and hands both to the
 * injected logEvent function.
 */
package com.alvarel.caterpillar.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleLogger(
    private val logEvent: (eventName: String, params: Bundle) -> Unit
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logActivityEvent("activity_created", activity)
    }

    override fun onActivityStarted(activity: Activity) {
        logActivityEvent("activity_started", activity)
    }

    override fun onActivityResumed(activity: Activity) {
        logActivityEvent("activity_resumed", activity)
    }

    override fun onActivityPaused(activity: Activity) {
        logActivityEvent("activity_paused", activity)
    }

    override fun onActivityStopped(activity: Activity) {
        logActivityEvent("activity_stopped", activity)
    }

    /**
     * Saving instance state is the one callback that logs nothing.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        logActivityEvent("activity_destroyed", activity)
    }

    private fun logActivityEvent(eventName: String, activity: Activity) {
        val params = Bundle().apply {
            // localClassName drops the app package prefix, so
            // com.alvarel.caterpillar.ui.MainActivity is logged as ui.MainActivity.
            putString("screen_class", activity.localClassName)
        }
        logEvent(eventName, params)
    }
}
