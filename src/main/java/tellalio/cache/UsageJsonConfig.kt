/*
 * Json builder setting that makes decoding skip unknown keys.
 */
package tellalio.cache

import kotlinx.serialization.json.JsonBuilder

internal object UsageJsonConfig: Function1<JsonBuilder, Unit> {
    override fun invoke(it: JsonBuilder) {
        it.ignoreUnknownKeys = true
    }
}
