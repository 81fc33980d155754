/*
 * Sends analytics events to an EventListener, stamping each with one random session id per view
 * model instance. It also holds the set of campaign ids whose impressions are already reported,
 * which TrackCampaignImpressions reads and extends.
 */
package app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

class TrackingViewModel(
    private val eventListener: @JvmSuppressWildcards EventListener
) : ViewModel() {

    /**
     * Made once per instance, so every event from this view model shares it, while a new instance
     * starts a new id.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Internal so TrackCampaignImpressions can update it; ids are only ever added.
     */
    internal val _seenCampaignIdsFlow = MutableStateFlow<Set<Int>>(emptySet())

    fun trackEvent(type: AnalyticsEvent, properties: TrackProperties?) {
        with(viewModelScope) {
            // Each event runs in its own coroutine on the IO dispatcher, so a blocking listener
            // doesn't stall the caller. Events can reach the listener out of call order, and
            // coroutines that have not yet started are cancelled when viewModelScope ends.
            launch(Dispatchers.IO) {
                eventListener.reportEvent(
                    type = type,
                    properties = properties,
                    sessionId = sessionId
                )
            }
        }
    }

    fun trackCampaignImpressions(campaigns: List<com.fentavio.tellalio.data.entity.ui.CampaignItem>) = TrackCampaignImpressions(campaigns, this)()

    /**
     * Like the permission factory, it ignores modelClass and always builds a TrackingViewModel.
     */
    class TrackingViewModelFactory(eventListener: EventListener) : ViewModelProvider.Factory {
        private val eventListener: EventListener = eventListener

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TrackingViewModel(eventListener) as T
        }
    }
}
