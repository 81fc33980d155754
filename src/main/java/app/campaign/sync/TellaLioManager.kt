/*
 * Holds the module's shared parts: session state, task queue, reward tracker and the clients that
 * depend on config, created lazily or when config is set. One instance per process comes from
 * getInstance on the application context. Work reaches the host through storage and the notify
 * jobs.
 */
package app.campaign.sync

import android.content.Context
import app.campaign.CampaignRepository
import app.config.AppConfig
import app.inbox.InboxManager
import app.network.DefaultNetworkClient
import app.network.EventListener
import app.storage.SessionStore
import app.tasks.TaskQueue
import app.promotion.model.RewardItem
import tellalio.cache.LocalizationCache
import tellalio.cache.SessionState
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import app.logging.Logger
import com.fentavio.tellalio.R
import kotlin.properties.Delegates

class TellaLioManager(val context: Context) {
    /**
     * scope is a dispatcher, not a CoroutineScope; the task queue and clients receive it.
     */
    val scope = Dispatchers.IO
    /**
     * The session state is created on first read.
     */
    private val stateLazy = lazy {
        SessionState()
    }

    private val taskQueueLazy = lazy {
        TaskQueue(scope)
    }

    private val trackerLazy = lazy {
        RewardTracker(this)
    }

    /**
     * Setting a non-null config rebuilds all four clients with that config. Setting null leaves
     * the previous clients in place.
     */
    internal var config: AppConfig? by Delegates.observable<AppConfig?>(null) { _, _, config ->
        if (config != null) {
            networkManager = DefaultNetworkClient(context, scope, config)
            // Reading stateHolder here creates the SessionState if it does not exist yet.
            eventTracker = EventListener(context, scope, config, stateHolder.sessionId)
            // trackerLazy holds a RewardTracker that calls back into this instance, so it needs
            // networkManager assigned on the line above.
            rewardManager = CampaignRepository(context, config, trackerLazy.value)
            inboxManager = InboxManager(context, config)
        }
    }

    /**
     * The lateinit managers throw until a config is set, so callers check this first.
     */
    fun isConfigured(): Boolean = config != null
    /**
     * Reading either getter creates its object the first time.
     */
    val taskQueue get() = taskQueueLazy.value
    val stateHolder get() = stateLazy.value

    var storage: SessionStore? = null
    /**
     * These throw UninitializedPropertyAccessException if read before any config is set.
     */
    lateinit var networkManager: DefaultNetworkClient
    lateinit var rewardManager: CampaignRepository
    lateinit var inboxManager: InboxManager
    /**
     * Nullable, so event calls before configuration do nothing instead of throwing.
     */
    var eventTracker: EventListener? = null

    /** Hands the campaigns of the last refresh to the host app. */
    suspend fun startPendingWork() {
        // With no campaigns from a refresh, an empty list is passed.
        NotifyCampaignsJob(this, stateHolder.campaigns.orEmpty()).run()
    }

    /**
     * Keeps the stored localization in step with the campaigns on offer: when they change, the
     * stored localization's URL is dropped, so the next refresh downloads it again.
     */
    fun scheduleLocalization(ids: List<Int>) {
        val cache = LocalizationCache(context)
        // Sorting first makes the list order-independent; for example, [5, 2] and [2, 5] both give
        // "2,5".
        val offered = ids.sorted().joinToString(",")
        if (cache.getPreferences().getString("apt_localization_campaigns", null) == offered) return
        cache.removeLocalizationUrl()
        cache.putValue("apt_localization_campaigns", offered, true)
    }

    /**
     * Sends an analytics event of this session. The app user id and the log attributes need not
     * go with it: every request of the module already carries the user.
     */
    fun customEvent(appUserId: String?, eventName: AnalyticsEvent, eventParameters: TrackProperties?, logAttributes: Any?) {
        // Sends nothing until a config has created eventTracker.
        eventTracker?.onEvent(eventName, eventParameters, stateHolder.sessionId)
    }

    /** Stops the module's task queue: the queued tasks are dropped. */
    fun close() = taskQueue.close()

    /** Hands the earned rewards to the host app. */
    suspend fun trackRewards(rewards: List<RewardItem>) {
        NotifyTaskGroupsJob(this, rewards).run()
    }

    companion object {
        private var instance: TellaLioManager? = null

        fun getInstance(context: Context): TellaLioManager {
            if (instance == null) {
                // Keeps the application context so the singleton never holds an Activity.
                instance = TellaLioManager(context.applicationContext)
                // Endpoints are set only when the first instance is created.
                Endpoints.endpoints = EndpointConstants(context.getString(R.string.tellalio_api_url))
            }
            return instance!!
        }

        /** Reports an exception message of the module. */
        fun reportError(message: () -> String) {
            Logger.error(message())
        }
    }
}
