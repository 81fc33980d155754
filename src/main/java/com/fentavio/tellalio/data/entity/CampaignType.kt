/*
 * Converts campaign kinds to and from their API strings through a hand-written serializer that
 * doubles as the enum's companion.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = CampaignType.Companion::class)
enum class CampaignType(val apiValue: String) {
    Play("PLAY"),
    Task("TASK");

    companion object : KSerializer<CampaignType> {
        /**
         * Declaring a string primitive makes the value encode as a bare string, not an object.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("CampaignType", PrimitiveKind.STRING)

        // Unknown values fall back to Play.
        override fun deserialize(decoder: Decoder): CampaignType {
            // Matching is exact and case-sensitive, so "task" decodes as Play.
            return when (decoder.decodeString()) {
                "TASK" -> Task
                else -> Play
            }
        }

        override fun serialize(encoder: Encoder, value: CampaignType) {
            // Writes apiValue, so Task encodes as "TASK" and decodes back to Task.
            encoder.encodeString(value.apiValue)
        }
    }
}
