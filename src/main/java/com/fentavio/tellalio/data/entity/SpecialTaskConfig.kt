/*
 * Describes a special task decoded from JSON, using defaults for missing fields, plus local state
 * and point scaling. Of the serialized fields, only multiplier has no SerialName, so its property
 * name is its JSON key.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.math.ceil

@Serializable
data class SpecialTaskConfig(
    @SerialName("event_id")
    val id: String,
    @SerialName("level")
    val level: Int = 0,
    @SerialName("points")
    val points: Int = 0,
    @SerialName("currency")
    val currency: String = "",
    @SerialName("desc")
    val description: String = "",
    @SerialName("group_id")
    val groupId: Int? = null,
    @SerialName("end_ts")
    val endTimestamp: Long? = null,
    var multiplier: Float? = null,
){
    /**
     * Excluded from serialization, so every decoded task starts as not completed until code sets
     * it.
     */
    @Transient
    var completed: Boolean = false

    /**
     * Not serialized, and used by calculateScaledPoints only when multiplier is null.
     */
    @Transient
    var fallbackMultiplier: Float? = null

    // Points scaled by the task's own multiplier, else the fallback one, else 1, rounded up.
    internal fun calculateScaledPoints() : Int {
        // For example, 10 points with multiplier 1.25 gives 12.5, which rounds up to 13.
        return ceil(points.toFloat() * (multiplier ?: fallbackMultiplier ?: 1.0f)).toInt()
    }
}
