/*
 * Provides the SDK's entry points. `init` puts three tasks on the manager's task queue: a session
 * reset, a campaign fetch and a notifications request. It then watches the process lifecycle so
 * that campaigns are fetched again when the app comes back from the background. `open` reports a
 * click event, then starts `AptActivity` unless `blockedState` is set or the manager is not
 * configured. Every path goes through the singleton returned by `TellaLioManager.getInstance`.
 */
package com.fentavio.tellalio

import app.network.EventListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import com.fentavio.tellalio.ui.AptActivity
import app.campaign.sync.TellaLioManager
import app.campaign.sync.FetchCampaignsTask
import app.campaign.sync.NotificationsRequester
import app.campaign.sync.SessionResetTask
import app.logging.Logger
import app.storage.SessionStore
import app.config.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow

object TellaLio {

    /**
     * Only `open` reads this in the code shown here; while it is true, `open` returns false and
     * starts no activity.
     */
    val blockedState = MutableStateFlow(false)

    private fun attachApplicationLifecycle(context: Context) {
        ProcessLifecycleOwner.get().lifecycle
            .addObserver(object : LifecycleEventObserver {
                // This stays false until the first pause, so the `ON_RESUME` that follows startup
                // does not add a fetch on top of the one `init` already queued.
                private var hasPaused: Boolean = false

                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> {
                            Logger.log("Application::Event [ON_RESUME] - hasPaused=$hasPaused")

                            if (hasPaused) {
                                hasPaused = false
                                val instance = TellaLioManager.getInstance(context)
                                // Each return from the background queues exactly one more fetch;
                                // for example, a pause followed by a resume enqueues one
                                // `FetchCampaignsTask` and clears the flag.
                                instance.taskQueue.enqueue(FetchCampaignsTask(instance))
                            }
                        }

                        Lifecycle.Event.ON_PAUSE -> {
                            hasPaused = true
                            return
                        }

                        Lifecycle.Event.ON_CREATE,
                        Lifecycle.Event.ON_START,
                        Lifecycle.Event.ON_STOP,
                        Lifecycle.Event.ON_DESTROY,
                        Lifecycle.Event.ON_ANY,
                            -> return
                    }
                }
            })
    }

    @JvmStatic
    fun createAptIntent(context: Context): Intent? {
        // The null return lets callers see that the manager is not configured yet, instead of
        // getting an intent for a screen that cannot work.
        if (!TellaLioManager.getInstance(context).isConfigured()) {
            return null
        }
        return Intent(context, AptActivity::class.java)
    }

    @JvmStatic
    fun init(context: Context, config: AppConfig, session: SessionStore?) {
        val instance = TellaLioManager.getInstance(context)
        // The session reset is enqueued before the campaign fetch and the notifications request,
        // so it sits ahead of them on the queue.
        instance.taskQueue.enqueue(SessionResetTask(session, config, instance))
        instance.taskQueue.enqueue(FetchCampaignsTask(instance))
        instance.taskQueue.enqueue(NotificationsRequester(instance))
        attachApplicationLifecycle(context)
    }

    private fun startAptActivity(activity: Activity): Boolean {
        val aptIntent = createAptIntent(activity)
        if (aptIntent != null) {
            activity.startActivity(aptIntent)
            return true
        }
        return false
    }

    @JvmStatic
    fun open(activity: Activity): Boolean {
        val eventTracker: EventListener? = TellaLioManager.getInstance(activity).eventTracker
        // The click is reported before the block check, so it is logged even when `open` returns
        // false.
        eventTracker?.onEvent(AnalyticsEvent.OpenClicked, null, null)
        // The result is true only when an activity was actually started.
        return if (blockedState.value) {
            false
        } else {
            startAptActivity(activity)
        }
    }
}
