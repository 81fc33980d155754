package com.fentavio.tellalio.ui

import tellalio.cache.PermissionsCache
import util.AccessChecker
import util.SettingsChecker
import app.ui.viewmodels.OnboardingCallbacks

class PreferencesCallbacks(val activity: PermissionsCache, val activity2: AptActivity) :
    OnboardingCallbacks {
    override fun isOnboardingCompleted(): Boolean =
        activity.getPreferences().all["apt_onboarding"] as? Boolean ?: false

    override fun setOnboardingCompleted(value: Boolean) {
        activity.putValue("apt_onboarding", value, false)
    }


    override fun isSettingsPermissionGranted(): Boolean {
        return SettingsChecker.isGranted(activity2.applicationContext)
    }

    override fun isConsentPermissionGranted(): Boolean =
        activity.getPreferences().all["apt_consent_permission"] as? Boolean ?: false

    override fun setConsentPermissionGranted(value: Boolean) {
        activity.putValue("apt_consent_permission", value, false)
    }


    override fun isAccessPermissionGranted(): Boolean {
        return AccessChecker.isGranted(activity2.applicationContext)
    }
}
