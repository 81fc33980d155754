/*
 * Lazily creates a SpecialTasksInfoCache with the config's token the first time dataSource is
 * read.
 */
package app.campaign

import android.content.Context
import tellalio.cache.SpecialTasksInfoCache
import app.config.AppConfig

class TrackingStore(
    val context: Context,
    val config: AppConfig
) {
    val dataSource: Lazy<SpecialTasksInfoCache> = lazy {
        SpecialTasksInfoCache(context, config.token())
    }
}
