/*
 * Answers onboarding and permission questions for the UI. Onboarding and consent are flags stored
 * in PermissionsCache under fixed keys. The settings and access permissions are read live from the
 * system checkers through the activity's application context.
 */
package com.fentavio.tellalio.ui

import tellalio.cache.PermissionsCache
import util.AccessChecker
import util.SettingsChecker
import app.ui.viewmodels.OnboardingCallbacks

class PreferencesCallbacks(val permissionsCache: PermissionsCache, val activity: AptActivity) :
    OnboardingCallbacks {
    override fun isOnboardingCompleted(): Boolean =
        permissionsCache.getPreferences().all["apt_onboarding"] as? Boolean ?: false

    override fun setOnboardingCompleted(value: Boolean) {
        permissionsCache.putValue("apt_onboarding", value, false)
    }


    override fun isSettingsPermissionGranted(): Boolean {
        return SettingsChecker.isGranted(activity.applicationContext)
    }

    override fun isConsentPermissionGranted(): Boolean =
        permissionsCache.getPreferences().all["apt_consent_permission"] as? Boolean ?: false

    override fun setConsentPermissionGranted(value: Boolean) {
        permissionsCache.putValue("apt_consent_permission", value, false)
    }


    override fun isAccessPermissionGranted(): Boolean {
        return AccessChecker.isGranted(activity.applicationContext)
    }
}
