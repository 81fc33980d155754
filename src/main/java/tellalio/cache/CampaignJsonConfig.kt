/*
 * Json builder setting that makes decoding skip keys unknown to the target class.
 */
package tellalio.cache

import kotlinx.serialization.json.JsonBuilder

internal object CampaignJsonConfig: Function1<JsonBuilder, Unit> {
    override fun invoke(it: JsonBuilder) {
        it.ignoreUnknownKeys = true
    }
}
