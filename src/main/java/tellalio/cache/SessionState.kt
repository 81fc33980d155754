package tellalio.cache

import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.NotificationsResponse
import com.fentavio.tellalio.data.entity.RewardAppData
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.UUID

/**
 * Holds in-memory state only; nothing here is persisted.
 */
class SessionState {
    /**
     * Each instance starts with a fresh random id.
     */
    var sessionId: String = UUID.randomUUID().toString()
    var campaignData: AppCampaignsData? = null
    var localizationData: RewardAppData? = null
    var appInfoList: List<*>? = null
    var permissionsData: NotificationsResponse? = null
    var taskList: List<*>? = null
    /**
     * Every flow holds null until a value is emitted.
     */
    val campaignsFlow = MutableStateFlow<Any?>(null)
    val localizationFlow = MutableStateFlow<Any?>(null)
    val permissionsFlow = MutableStateFlow<Any?>(null)
    val usageFlow = MutableStateFlow<Any?>(null)
    val rewardFlow = MutableStateFlow<Any?>(null)
    val statusFlow = MutableStateFlow<Any?>(null)
    val tasksFlow = MutableStateFlow<Any?>(null)
}
