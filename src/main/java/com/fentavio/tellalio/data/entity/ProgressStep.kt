/*
 * Holds a level's serialized config together with completion state kept on the client.
 */
package com.fentavio.tellalio.data.entity

import kotlin.math.ceil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One time level of a campaign ("reward_config" item): playing `seconds` in total earns `points`.
 */
@Serializable
data class ProgressStep(
    val id: Int = 0,
    val level: Int = 0,
    val points: Int = 0,
    val currency: String = "",
    val seconds: Int = 0,
    var multiplier: Float? = null,
) {
    /**
     * These flags are declared in the class body, so data-class equals, hashCode and copy ignore
     * them.
     */
    var completed: Boolean = false
    var claimed: Boolean = false
    @SerialName("started_at") var startedAt: Long? = null

    /**
     * Scales and then rounds up: 15 points at multiplier 1.1 gives ceil(16.5) = 17, and a null
     * multiplier counts as 1.
     */
    fun calculatedPoints(): Int = ceil(points * (multiplier ?: 1f)).toInt()

    fun duration(): Int = seconds
}
