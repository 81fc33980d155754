/*
 * Every getter answers false and every setter drops its value, so a read never reflects an earlier
 * write.
 */
package app.ui.viewmodels

/** Fallback for LocalPermissionViewModel read without a provider: nothing granted, nothing kept. */
class PermissionListener : OnboardingCallbacks {
    override fun isOnboardingCompleted() = false
    override fun setOnboardingCompleted(value: Boolean) {}
    override fun isSettingsPermissionGranted() = false
    override fun isConsentPermissionGranted() = false
    override fun setConsentPermissionGranted(value: Boolean) {}
    override fun isAccessPermissionGranted() = false
}
