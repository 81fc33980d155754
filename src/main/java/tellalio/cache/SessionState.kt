/*
 * Holds the in-memory state of one session: a random session id, the latest campaign, reward and
 * notification data, and a state flow for each UI area. Nothing here is persisted. Fields start as
 * null, and each flow holds null until a value is set.
 */
package tellalio.cache

import app.model.RewardData
import app.promotion.model.PromotionItem
import app.style.AppStyle
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.AppLocalization
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.NotificationsResponse
import com.fentavio.tellalio.data.entity.RewardAppData
import com.fentavio.tellalio.data.entity.UserInfo
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.entity.ui.InboxItem
import app.promotion.model.RewardItem
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.UUID

class SessionState {
    /**
     * A new random UUID is generated for each instance.
     */
    var sessionId: String = UUID.randomUUID().toString()
    var campaignData: AppCampaignsData? = null
    var rewardAppData: RewardAppData? = null
    var campaigns: List<AppCampaign>? = null
    var activeCampaigns: List<AppCampaign>? = null
    var notificationsResponse: NotificationsResponse? = null
    var rewardItems: List<RewardItem>? = null
    /** The reward balance of the last campaign data applied. */
    var rewardData: RewardData? = null
    /**
     * Computed again on each read from rewardData; null whenever rewardData or its balance is
     * null.
     */
    val lastAmount: Int? get() = rewardData?.balance?.currentRewards
    /**
     * Each MutableStateFlow keeps only its latest value and does not emit a value equal to the
     * current one.
     */
    val styleFlow = MutableStateFlow<AppStyle?>(null)
    val localizationFlow = MutableStateFlow<AppLocalization?>(null)
    val permissionsFlow = MutableStateFlow<Any?>(null)
    val usageFlow = MutableStateFlow<Any?>(null)
    val rewardFlow = MutableStateFlow<List<CampaignItem>?>(null)
    val statusFlow = MutableStateFlow<Any?>(null)
    val tasksFlow = MutableStateFlow<Any?>(null)
    val userInfoFlow = MutableStateFlow<UserInfo?>(null)
    val inboxItemFlow = MutableStateFlow<InboxItem?>(null)
    val promotionItemFlow = MutableStateFlow<PromotionItem?>(null)
}
