/*
 * Describes one reward tier of a task and turns it into the UI RewardConfig. currentProgress and
 * pointsProgress are deserialized but kept outside the constructor. pointsTarget, completed and
 * defaultMultiplier are transient and must be set by the caller before toTaskItem runs. toTaskItem
 * builds a TaskProgress only when eventCount is known, and it scales points by multiplier, then
 * defaultMultiplier, then 1. equals, hashCode and toString cover only the constructor fields.
 */
package com.fentavio.tellalio.data.entity

import app.promotion.model.TaskProgress
import com.fentavio.tellalio.data.entity.ui.RewardConfig
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.fentavio.tellalio.data.entity.TaskConfig")
data class RewardTier(
    @SerialName("event_id") val id: String,
    val level: Int = 0,
    val points: Int = 0,
    val currency: String = "",
    @SerialName("desc") val description: String = "",
    @SerialName("end_ts") val endTimestamp: Long? = null,
    val type: TaskRewardType? = null,
    @SerialName("event_count") val eventCount: Long? = null,
    var multiplier: Float? = null,
) {

    @SerialName("current_progress") var currentProgress: Long? = null
    @SerialName("points_progress") var pointsProgress: Int? = null

    @Transient var pointsTarget: Int? = null
    @Transient var completed: Boolean = false
    @Transient var defaultMultiplier: Float? = null

    /**
     * True only when pointsProgress is strictly above pointsTarget, which counts as 0 if unset; a
     * null pointsProgress gives false, and progress 100 against target 100 is still false.
     */
    fun isPointsGoalReached(): Boolean {
        return pointsProgress?.let { it > (pointsTarget ?: 0) } ?: false
    }

    fun toTaskItem(): RewardConfig {
        val eventCount = eventCount
        // The arithmetic is Long and divides last, so it truncates: eventCount 10, currentProgress
        // 4 and points 50 give 6*50/10 = 30, while eventCount 3, currentProgress 1 and points 10
        // give 6.
        val progress: TaskProgress? = if (eventCount != null) {
            // Share of the task's points that the remaining events are worth
            val progress = eventCount.minus(currentProgress ?: 0).times(points).div(eventCount)

            // potentialPoints adds the scaled remaining share, rounded up, to the points already
            // earned: with pointsProgress 20 and multiplier 1.5, ceil(1.5*30) = 45 gives 65.
            TaskProgress(
                currentEventCount = currentProgress ?: 0,
                eventCount = eventCount,
                currentPoints = pointsProgress ?: 0,
                taskReward = pointsTarget ?: 0,
                potentialPoints = (pointsProgress ?: 0) + ceil(
                    (multiplier ?: defaultMultiplier ?: 1F) * progress.toFloat()
                ).toInt()
            )
        } else null

        // points uses potentialPoints when progress exists and otherwise the full tier points,
        // scaled and rounded up. endTimestamp goes from seconds to milliseconds. earnedPoints
        // prefers pointsProgress even for a completed tier; without it, the result is the full
        // scaled points when completed and 0 otherwise.
        return RewardConfig(
            level = level,
            points = progress?.potentialPoints ?: ceil(points * (multiplier ?: defaultMultiplier ?: 1F)).toInt(),
            currency = currency,
            second = null,
            description = description,
            endTimestamp = endTimestamp?.let { TimeUnit.SECONDS.toMillis(it) },
            type = RewardConfig.RewardType.Task,
            taskRewardType = type,
            progress = progress,
            earnedPoints = pointsProgress ?: if (completed) ceil(points * (multiplier ?: defaultMultiplier ?: 1F)).toInt() else 0,
            isCompleted = completed
        )
    }

    /**
     * Progress and transient fields are ignored, so two tiers that differ only in progress are
     * equal. hashCode mixes the same nine fields with factor 31, which keeps it consistent with
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewardTier) return false

        if (id != other.id) return false
        if (level != other.level) return false
        if (points != other.points) return false
        if (currency != other.currency) return false
        if (description != other.description) return false
        if (endTimestamp != other.endTimestamp) return false
        if (type != other.type) return false
        if (eventCount != other.eventCount) return false
        if (multiplier != other.multiplier) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + level
        result = 31 * result + points
        result = 31 * result + currency.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (endTimestamp?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (eventCount?.hashCode() ?: 0)
        result = 31 * result + (multiplier?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TaskConfig(id=$id, level=$level, points=$points, " +
                "currency=$currency, description=$description, " +
                "endTimestamp=$endTimestamp, type=$type, eventCount=$eventCount, " +
                "multiplier=$multiplier)"
    }
}
