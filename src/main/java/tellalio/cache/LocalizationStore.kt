package tellalio.cache

import android.content.Context

class LocalizationStore(context: Context): FileStore(context) {
    /**
     * Both values are built on first access and then reused.
     */
    private val localizationName by lazy(LocalizationNameProvider)
    private val json by lazy(LocalizationJsonLoader)
}
