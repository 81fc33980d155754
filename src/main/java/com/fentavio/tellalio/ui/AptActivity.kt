/*
 * Hosts the Compose dashboard and wires three view models, built through factories, to the
 * manager's state holder and to callback adapters that keep a reference to this activity. onCreate
 * closes the screen when the manager is not configured; otherwise it records an Opened event and
 * sets the content. onResume rechecks system permissions, and onStart/onStop set
 * TellaLio.blockedState so it is true only while the activity is visible.
 */
package com.fentavio.tellalio.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import tellalio.cache.PermissionsCache
import com.fentavio.tellalio.TellaLio
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import app.campaign.sync.TellaLioManager
import app.ui.viewmodels.AptLocalProvider
import app.ui.viewmodels.DashboardViewModel
import app.ui.viewmodels.PermissionViewModel
import app.ui.viewmodels.TrackingViewModel
import tellalio.ui.AptContent

class AptActivity : ComponentActivity() {
    /**
     * Lazy because an eager property initializer would read applicationContext while the activity
     * is being constructed, before it has a base context. ViewModelProvider hands back the same
     * instance across configuration changes.
     */
    private val campaignViewModel by lazy {
        ViewModelProvider(
            this, DashboardViewModel.ViewModelFactory(
                TellaLioManager.getInstance(applicationContext).stateHolder,
                ActivityCampaignCallbacks(this)
            )
        )[DashboardViewModel::class.java]
    }

    private val trackingViewModel by lazy {
        ViewModelProvider(
            this,
            TrackingViewModel.TrackingViewModelFactory(ActivityEventCallbacks(this))
        )[TrackingViewModel::class.java]
    }

    private val permissionViewModel by lazy {
        ViewModelProvider(
            this, PermissionViewModel.PermissionViewModelFactory(
                PreferencesCallbacks(
                    PermissionsCache(applicationContext), this
                )
            )
        )[PermissionViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning right after finish skips tracking and setContent, so none of the lazy view
        // models is ever created for an unconfigured manager.
        if (!TellaLioManager.getInstance(applicationContext).isConfigured()) {
            finish()
            return
        }
        trackingViewModel.trackEvent(AnalyticsEvent.Opened, null)

        setContent {
            AptLocalProvider(
                viewModel = campaignViewModel,
                trackingViewModel = trackingViewModel,
                permissionViewModel = permissionViewModel,
            ) {
                AptContent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so permissions granted in system settings while the user was away
        // are picked up on return.
        permissionViewModel.refreshSystemPermissions()
    }

    override fun onStart() {
        super.onStart()
        TellaLio.blockedState.value = true
    }

    override fun onStop() {
        super.onStop()
        TellaLio.blockedState.value = false
    }

}
