/*
 * Gives each notification type a string wire name and serializes it through a companion-object
 * KSerializer that writes and reads that string as a primitive.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = AppNotificationType.AppNotificationTypeSerializer::class)
enum class AppNotificationType(val wireName: String) {
    Default("DEFAULT"),
    /**
     * Decoding matches these literals, not wireName, so renaming one here alone makes the type
     * encode the new name but decode back as Default.
     */
    SecondChance("SECOND_CHANCE");

    internal companion object AppNotificationTypeSerializer: KSerializer<AppNotificationType> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("AppNotificationType", PrimitiveKind.STRING)
        /**
         * Writes only the wire name, so the enum's Kotlin constant name never reaches the output.
         */
        override fun serialize(encoder: Encoder, value: AppNotificationType) =
            encoder.encodeString(value.wireName)
        // Unknown values fall back to Default
        override fun deserialize(decoder: Decoder): AppNotificationType =
            when(decoder.decodeString()) {
                "DEFAULT" -> Default
                "SECOND_CHANCE" -> SecondChance
                else -> Default
            }
    }
}
