/*
 * Json builder action that makes decoding skip keys absent from the target class.
 */
package app.network

import kotlinx.serialization.json.JsonBuilder

object JsonIgnoreUnknownKeys : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
