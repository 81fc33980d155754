/*
 * Lazy initializer that builds a Json instance configured by CampaignJsonConfig.
 */
package tellalio.cache

import kotlinx.serialization.json.Json

internal object IgnoreUnknownJsonLoader: Function0<Json> {
    override fun invoke(): Json {
        return Json(builderAction = CampaignJsonConfig)
    }
}
