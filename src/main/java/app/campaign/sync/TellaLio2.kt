package app.campaign.sync

import android.content.Context
import app.campaign.CampaignRepository
import app.config.AppConfig
import app.device.AppsNetwork
import app.inbox.InboxManager
import app.network.DefaultNetworkClient
import app.network.EventListener
import app.storage.SessionStore
import app.tasks.RewardRepository
import tellalio.cache.SessionState
import dg.z0_2
import kotlin.properties.Delegates

class TellaLio2(private val context: Context) {
    private val scope = z0_2.b()
    private val stateLazy = lazy {
        SessionState()
    }

    private val rewardLazy = lazy {
        RewardRepository(scope)
    }

    private val networkLazy = lazy {
        AppsNetwork(context)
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
            errorReporter = EventListener(context, scope, config, stateHolder.sessionId)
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
    val rewardRepository get() = rewardLazy.value
    val stateHolder get() = stateLazy.value

    lateinit var storage: SessionStore
    lateinit var networkManager: DefaultNetworkClient
    lateinit var rewardManager: CampaignRepository
    lateinit var inboxManager: InboxManager
    var errorReporter: EventListener? = null

    companion object {
        private var instance: TellaLio2? = null

        fun getInstance(context: Context): TellaLio2 {
            if (instance == null) {
                // Keeps the application context so the singleton never holds an Activity.
                instance = TellaLio2(context.applicationContext)
            }
            return instance!!
        }
    }
}
