/*
 * Gives reward types string wire names and serializes them as a nullable primitive string,
 * decoding any unrecognized name to null instead of failing.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = TaskRewardType.TaskRewardTypeSerializer::class)
enum class TaskRewardType(val wireName: String) {
    Common("COMMON"),
    Epic("EPIC"),
    Legendary("LEGENDARY");

    /**
     * Declared over TaskRewardType? so that an unknown string such as "RARE" decodes to null;
     * allValues holds the three constants plus null as a fourth entry.
     */
    internal companion object TaskRewardTypeSerializer: KSerializer<TaskRewardType?> {
        val allValues = listOf(Common, Epic, Legendary, null)
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TaskRewardType", PrimitiveKind.STRING)
        // A null value writes nothing
        override fun serialize(encoder: Encoder, value: TaskRewardType?) {
            value?.let { encoder.encodeString(it.wireName) }
        }
        /**
         * Matches literals rather than wireName, so a renamed wireName must also be changed in
         * these branches.
         */
        override fun deserialize(decoder: Decoder): TaskRewardType? =
            when (decoder.decodeString()) {
                "COMMON" -> Common
                "EPIC" -> Epic
                "LEGENDARY" -> Legendary
                else -> null
            }
    }
}
