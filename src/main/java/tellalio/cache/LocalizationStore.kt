/*
 * File store exposing a lazily created fixed file name and a lenient Json; reading and writing go
 * through FileStore.
 */
package tellalio.cache

import android.content.Context

class LocalizationStore(context: Context): FileStore(context) {
    val fileName by lazy(LocalizationNameProvider)
    val json by lazy(LocalizationJsonLoader)
}
