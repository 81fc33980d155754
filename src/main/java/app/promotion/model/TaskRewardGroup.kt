package app.promotion.model

import com.fentavio.tellalio.data.entity.TaskRewardType

/**
 * Type may be null; visibleConfigs is stored separately, not derived from configs.
 */
data class TaskRewardGroup(
    val type: TaskRewardType?,
    val configs: List<TaskRewardConfig>,
    val visibleConfigs: List<TaskRewardConfig>,
    val progress: PointsPair
)
