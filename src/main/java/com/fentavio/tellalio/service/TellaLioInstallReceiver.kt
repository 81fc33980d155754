/*
 * Receives a broadcast that carries a list of package names and passes it to the shared
 * TellaLioManager task queue as a RewardAppsCleaner job. The companion's blockApps builds that
 * broadcast and aims it at this receiver class by name inside the given package. Both sides must
 * therefore agree on the action string and on the "package_names" extra key. onReceive only queues
 * the work and returns at once.
 */
package com.fentavio.tellalio.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import app.logging.Logger
import app.campaign.sync.TellaLioManager
import app.campaign.sync.RewardAppsCleaner

class TellaLioInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if (context == null) return

        // Any other action is logged and dropped, and nothing is queued.
        if (intent.action != ACTION_BLOCK_APP) {
            Log.w("[TellaLio] ", "TellaLioReceiver: Invalid action ${intent.action}")
            return
        }

        // A missing extra gives null and nothing is enqueued, but an empty list is still enqueued
        // as a job.
        val blockList = intent.getStringArrayListExtra("package_names")?.toList()
        Logger.log("TellaLioReceiver: try blocking $blockList")

        if (blockList != null) {
            val tellaLio = TellaLioManager.getInstance(context)
            tellaLio.taskQueue.enqueue(RewardAppsCleaner(tellaLio, blockList))
        }
    }

    companion object {
        private const val ACTION_BLOCK_APP = "com.fentavio.tellalio.ACTION_BLOCK_APP"

        // Sends the block request to this receiver inside the given package
        @JvmStatic
        fun blockApps(context: Context, packageName: String, blockIds: List<String>) {
            val intent = Intent().apply {
                component = ComponentName(packageName, TellaLioInstallReceiver::class.java.name)
                action = ACTION_BLOCK_APP
                putStringArrayListExtra("package_names", ArrayList(blockIds))
            }

            context.sendBroadcast(intent)
        }
    }

}
