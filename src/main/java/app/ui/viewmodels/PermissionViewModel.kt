package app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

// Holds the permission states reported by the listener
class PermissionViewModel(
    internal val permissionListener: @JvmSuppressWildcards OnboardingCallbacks
) : ViewModel() {

    /**
     * The mutable flows are internal so this package's action classes can write them; the UI
     * observes the read-only views.
     */
    internal val _locationGranted = MutableStateFlow(false)
    val locationGrantedFlow = _locationGranted.asStateFlow()

    internal val _cameraGranted = MutableStateFlow(false)
    val cameraGrantedFlow = _cameraGranted.asStateFlow()

    internal val _notificationsGranted = MutableStateFlow(false)
    val notificationsGrantedFlow = _notificationsGranted.asStateFlow()

    internal val _mediaGranted = MutableStateFlow(false)
    val mediaGrantedFlow = _mediaGranted.asStateFlow()

    /**
     * Reads every flag at construction, so the flows hold listener values before any collector
     * subscribes; later changes need a refresh or update action.
     */
    init {
        val granted = permissionListener.isConsentPermissionGranted()
        _locationGranted.value = granted
        val cameraGranted = permissionListener.isSettingsPermissionGranted()
        _cameraGranted.value = cameraGranted
        val notificationsGranted = permissionListener.isOnboardingCompleted()
        _notificationsGranted.value = notificationsGranted
        val mediaGranted = permissionListener.isAccessPermissionGranted()
        _mediaGranted.value = mediaGranted
    }

    fun refreshSystemPermissions() = RefreshPermissionsAction(this)()
    fun setConsentGranted(granted: Boolean) = UpdateCameraPermission(this, granted)()
    fun setOnboardingCompleted(completed: Boolean) = UpdateNotificationsPermission(this, completed)()

    class PermissionViewModelFactory(permissionListener: OnboardingCallbacks) :
        ViewModelProvider.Factory {
        private val permissionListener: OnboardingCallbacks = permissionListener

        /**
         * Unchecked cast: this factory returns a PermissionViewModel whatever class is requested.
         */
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PermissionViewModel(permissionListener) as T
        }
    }
}
