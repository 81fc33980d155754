/*
 * Serializes activity event types as plain integers. Each constant is written as its code, and an
 * integer is read back as the constant with the matching code.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = ActivityEventType.ActivityEventTypeSerializer::class)
internal enum class ActivityEventType(val code: Int) {

    /**
     * Code 0 also acts as the fallback for any unrecognized value.
     */
    None(0),
    Resumed(1),
    Paused(2),
    ;

    internal companion object ActivityEventTypeSerializer : KSerializer<ActivityEventType> {

        override val descriptor = PrimitiveSerialDescriptor("ActivityEventType", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): ActivityEventType =
            decoder.decodeInt().let {  input ->
                ActivityEventType.values().firstOrNull { it.code == input } ?: None
            }

        override fun serialize(encoder: Encoder, value: ActivityEventType) =
            encoder.encodeInt(value.code)
    }
}
