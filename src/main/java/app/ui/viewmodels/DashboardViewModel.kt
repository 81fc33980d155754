/*
 * Mirrors the flows of a SessionState into read-only StateFlows for the UI, and hands three user
 * actions to command objects. At construction, init starts one collector for each storage flow in
 * viewModelScope. Each collector copies the latest emission into its private MutableStateFlow, so
 * readers see the newest value or the initial one. Style falls back to a default AppStyle on null,
 * and any permissions emission clears the selection. The collectors stop when viewModelScope is
 * cancelled, and a nested factory builds the view model from the same two dependencies.
 */
package app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import tellalio.cache.SessionState
import app.promotion.model.PromotionItem
import app.style.AppStyle
import com.fentavio.tellalio.data.entity.AppLocalization
import com.fentavio.tellalio.data.entity.UserInfo
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.entity.ui.InboxItem
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// ViewModel mirroring the data storage's flows into its own state flows
class DashboardViewModel(
    private val dataStorage: SessionState,
    internal val dataUpdateListener: CampaignCallbacks
) : ViewModel() {

    /**
     * Default settings stay until styleFlow emits. A null campaigns value restores these
     * defaults.
     */
    private val settingsState = MutableStateFlow(AppStyle())
    /**
     * Read-only view of settingsState, which starts as AppStyle() and never holds null.
     */
    val settings: StateFlow<AppStyle> = settingsState.asStateFlow()

    /**
     * Private selection, which is only ever written to clear it when permissions update.
     */
    private val selectedItem = MutableStateFlow<Any?>(null)
    /**
     * Internal and mutable, so code in the same module can set it, while other callers read
     * pendingSelectionFlow.
     */
    internal val _pendingCampaignSelection = MutableStateFlow<Any?>(null)
    val pendingSelectionFlow: StateFlow<Any?> = _pendingCampaignSelection.asStateFlow()

    // Mutable state exposed as read-only StateFlows
    private val itemList = MutableStateFlow<List<CampaignItem>?>(null)
    /**
     * Null until rewardFlow first emits, and set back to null whenever it emits null.
     */
    val itemListFlow: StateFlow<List<CampaignItem>?> = itemList.asStateFlow()

    private val localizationState = MutableStateFlow<AppLocalization?>(null)
    val localizationFlow: StateFlow<AppLocalization?> = localizationState.asStateFlow()

    private val userInfoState = MutableStateFlow<UserInfo?>(null)
    val userInfoFlow: StateFlow<UserInfo?> = userInfoState.asStateFlow()

    private val inboxState = MutableStateFlow<InboxItem?>(null)
    val inboxFlow: StateFlow<InboxItem?> = inboxState.asStateFlow()

    private val promotionState = MutableStateFlow<PromotionItem?>(null)
    val promotionFlow: StateFlow<PromotionItem?> = promotionState.asStateFlow()

    // Collects data storage updates and maps them to the StateFlows
    init {
        // Passes the handler's companion key, so this element takes the exception-handler slot in
        // the launch context.
        val handler = IgnoringExceptionHandler(CoroutineExceptionHandler)
        // This coroutine only starts the collectors: launchIn runs each one as its own job in
        // viewModelScope, not as a child of this coroutine.
        viewModelScope.launch(handler) {
            // Style -> settings
            dataStorage.styleFlow.map { style ->
                settingsState.value = style ?: AppStyle()
            }.launchIn(viewModelScope)

            // Permission updates reset the selection
            dataStorage.permissionsFlow.map {
                // The emitted value is ignored, so every emission, even a repeated one, resets the
                // selection to null.
                selectedItem.value = null
            }.launchIn(viewModelScope)

            // Rewards -> item list
            dataStorage.rewardFlow.map { rewards ->
                itemList.value = rewards
            }.launchIn(viewModelScope)

            // Localization -> texts
            dataStorage.localizationFlow.map { localization ->
                localizationState.value = localization
            }.launchIn(viewModelScope)

            // User info and inbox
            dataStorage.userInfoFlow.map { info ->
                userInfoState.value = info
            }.launchIn(viewModelScope)
            // As with the other collectors, a null emission passes straight through, so inboxFlow
            // can go back to null.
            dataStorage.inboxItemFlow.map { item ->
                inboxState.value = item
            }.launchIn(viewModelScope)

            // Promotions
            dataStorage.promotionItemFlow.map { promo ->
                promotionState.value = promo
            }.launchIn(viewModelScope)

            // Keep track of selection deltas
            combine(itemListFlow, selectedItem) { list, current ->
                list to current
            }.onEach { (list, current) ->
                // the pair is not acted on
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Each action builds a command object from this view model and its arguments, invokes it at
     * once and returns whatever that call returns.
     */
    fun reportCampaignSelected(campaignItem: com.fentavio.tellalio.data.entity.ui.CampaignItem) = ReportCampaignSelected(this, campaignItem)()
    fun setInboxRead(notificationId: Int) = SetInboxRead(this, notificationId)()
    fun unlockSecondChance(campaignId: Int, groupId: Int) = UnlockSecondChance(this, campaignId, groupId)()

    // Handler that ignores uncaught exceptions of the launched coroutine
    private class IgnoringExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        // The body is empty, so an exception reaching this handler is dropped without logging or
        // rethrowing.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    // Factory supplying the ViewModel's dependencies
    class ViewModelFactory(
        private val dataStorage: SessionState,
        private val dataUpdateListener: CampaignCallbacks
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, so every request gets a new DashboardViewModel that
            // shares the factory's storage and listener, cast to T.
            return DashboardViewModel(dataStorage, dataUpdateListener) as T
        }
    }
}
