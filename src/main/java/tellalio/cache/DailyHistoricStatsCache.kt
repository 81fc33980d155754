/*
 * Preference cache with a fixed name, not keyed by token or device id.
 */
package tellalio.cache

import android.content.Context

class DailyHistoricStatsCache(context: Context)
    : PreferenceCache(context, "apt-daily-historic-stats")
