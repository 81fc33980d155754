/*
 * Lazily opens a TasksInfoCache with the config's token the first time statsSource is read.
 */
package app.campaign

import android.content.Context
import tellalio.cache.TasksInfoCache
import app.config.AppConfig

class StatsStore(
    val context: Context,
    val config: AppConfig
) {
    val statsSource: Lazy<TasksInfoCache> = lazy {
        TasksInfoCache(context, config.token())
    }
}
