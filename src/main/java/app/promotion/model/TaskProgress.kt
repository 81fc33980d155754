/*
 * Holds a task's event counts, current and potential points, and its reward.
 */
package app.promotion.model

data class TaskProgress(
    val currentEventCount: Long,
    val eventCount: Long,
    val currentPoints: Int,
    val taskReward: Int,
    val potentialPoints: Int
)
