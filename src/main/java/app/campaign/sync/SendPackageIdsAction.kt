/*
 * Callback for a list of application ids. It drops this app's own package name, asks the install
 * receiver to block the campaign's appId for each remaining package, then calls onComplete.
 */
package app.campaign.sync

import com.fentavio.tellalio.service.TellaLioInstallReceiver
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import app.logging.Logger

class SendPackageIdsAction(
    private val onComplete: () -> Unit,
    private val manager: TellaLioManager,
    private val campaign: CampaignItem
) : (List<String>?) -> Unit {

    override fun invoke(applicationIds: List<String>?) {
        val appPackages = applicationIds?.filter {
            // Exclude our own package name
            it != manager.context.packageName
        }

        // A failure is logged per package so the remaining packages still run. A null list blocks
        // nothing, and onComplete is still called.
        appPackages?.forEach { appPackage ->
            try {
                TellaLioInstallReceiver.blockApps(
                    context = manager.context,
                    packageName = appPackage,
                    blockIds = listOf(campaign.appId)
                )
            } catch (e: Exception) {
                Logger.error("TellaLioInstallReceiver::blockApps failed exception: ${e.localizedMessage}")
            }
        }

        onComplete()
    }

}
