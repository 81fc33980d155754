/*
 * Lazy initializer building a Json instance with LocalizationJsonConfig applied.
 */
package tellalio.cache

import kotlinx.serialization.json.Json

internal object LocalizationJsonLoader: Function0<Json> {
    override fun invoke(): Json {
        return Json(builderAction = LocalizationJsonConfig)
    }
}
