/*
 * Three callback interfaces the screens depend on instead of a concrete host: campaign actions,
 * analytics reporting, and the stored onboarding and permission flags.
 */
package app.ui.viewmodels

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

/** What the screens report to the module (AptActivity's ActivityCampaignCallbacks). */
interface CampaignCallbacks {
    /**
     * Nullable, so callers must cope with having no current user id.
     */
    fun getCurrentUserId(): String?
    fun onInboxRead(notificationId: Int)
    fun onCampaignItemClicked(campaignItem: CampaignItem)
    fun onSecondChanceUnlocked(campaignId: Int, groupId: Int)
}

/** Analytics events of the screens (AptActivity's ActivityEventCallbacks). */
interface EventListener {
    /**
     * A session id is required for every event, while properties may be null.
     */
    fun reportEvent(type: AnalyticsEvent, properties: TrackProperties?, sessionId: String)
}

/** The consent, onboarding and system permission flags (AptActivity's PreferencesCallbacks). */
interface OnboardingCallbacks {
    /**
     * Onboarding and consent have getter and setter pairs; the settings and access flags can only
     * be read here.
     */
    fun isOnboardingCompleted(): Boolean
    fun setOnboardingCompleted(value: Boolean)
    fun isSettingsPermissionGranted(): Boolean
    fun isConsentPermissionGranted(): Boolean
    fun setConsentPermissionGranted(value: Boolean)
    fun isAccessPermissionGranted(): Boolean
}
