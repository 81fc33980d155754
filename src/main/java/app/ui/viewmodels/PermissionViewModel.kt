/*
 * Keeps four consent, permission and onboarding flags as state flows, each read once from the
 * listener when the view model is built. The UI collects the read-only flows. The mutable ones are
 * internal so that action classes such as RefreshPermissionsAction can write them. Later changes
 * come only from those actions, so a flag changed outside the app stays stale until the matching
 * action runs.
 */
package app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

// Holds the permission states reported by the listener
class PermissionViewModel(
    internal val permissionListener: @JvmSuppressWildcards OnboardingCallbacks
) : ViewModel() {

    internal val _consentGranted = MutableStateFlow(false)
    val consentGrantedFlow = _consentGranted.asStateFlow()

    internal val _settingsPermissionGranted = MutableStateFlow(false)
    val settingsPermissionGrantedFlow = _settingsPermissionGranted.asStateFlow()

    internal val _onboardingCompleted = MutableStateFlow(false)
    val onboardingCompletedFlow = _onboardingCompleted.asStateFlow()

    internal val _accessPermissionGranted = MutableStateFlow(false)
    val accessPermissionGrantedFlow = _accessPermissionGranted.asStateFlow()

    /**
     * Runs inside the constructor, so the false starting values are replaced before any collector
     * can see them.
     */
    init {
        _consentGranted.value = permissionListener.isConsentPermissionGranted()
        _settingsPermissionGranted.value = permissionListener.isSettingsPermissionGranted()
        _onboardingCompleted.value = permissionListener.isOnboardingCompleted()
        _accessPermissionGranted.value = permissionListener.isAccessPermissionGranted()
    }

    /**
     * Each call builds a one-shot action object and runs it at once through its invoke operator.
     */
    fun refreshSystemPermissions() = RefreshPermissionsAction(this)()
    fun setConsentGranted(granted: Boolean) = UpdateConsentPermission(this, granted)()
    fun setOnboardingCompleted(completed: Boolean) = UpdateOnboardingCompleted(this, completed)()

    /**
     * Ignores modelClass and always returns a PermissionViewModel; the unchecked cast means asking
     * for another class fails only where the result is used.
     */
    class PermissionViewModelFactory(permissionListener: OnboardingCallbacks) :
        ViewModelProvider.Factory {
        private val permissionListener: OnboardingCallbacks = permissionListener

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PermissionViewModel(permissionListener) as T
        }
    }
}
