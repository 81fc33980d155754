/*
 * Preference cache with the fixed name apt-localization, not keyed by token.
 */
package tellalio.cache

import android.content.Context

class LocalizationCache(context: Context): PreferenceCache(context, "apt-localization")
