/*
 * Holds one reward tier with its points, earned amount, completion flag and an optional end time
 * that decides expiry.
 */
package com.fentavio.tellalio.data.entity.ui

import app.promotion.model.TaskProgress
import com.fentavio.tellalio.data.entity.TaskRewardType

data class RewardConfig(
    val level: Int,
    val points: Int,
    val currency: String,
    val second: Long?,
    val description: String?,
    val endTimestamp: Long?,
    val type: RewardType,
    val taskRewardType: TaskRewardType?,
    val progress: TaskProgress?,
    val earnedPoints: Int,
    val isCompleted: Boolean
) {
    /**
     * A null end time never expires, and otherwise the result changes once the clock passes it.
     */
    fun isExpired(): Boolean = endTimestamp?.let { it < System.currentTimeMillis() } ?: false

    enum class RewardType {
        Time,
        Task,
        Special,
        Daily
    }
}
