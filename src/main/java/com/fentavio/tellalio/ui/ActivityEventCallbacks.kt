/*
 * Forwards analytics events from the UI to the manager's event tracker. If no tracker is set, the
 * ?. call drops the event without error.
 */
package com.fentavio.tellalio.ui

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import app.campaign.sync.TellaLioManager
import app.ui.viewmodels.EventListener

class ActivityEventCallbacks(private val activity: AptActivity) : EventListener {
    override fun reportEvent(type: AnalyticsEvent, properties: TrackProperties?, sessionId: String) {
        TellaLioManager.getInstance(activity.applicationContext).eventTracker?.onEvent(type, properties, sessionId)
    }
}
