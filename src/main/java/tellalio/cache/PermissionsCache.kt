/*
 * Preference cache stored under the fixed name apt-permissions.
 */
package tellalio.cache

import android.content.Context

class PermissionsCache(context: Context): PreferenceCache(context, "apt-permissions")
