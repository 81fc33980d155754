/*
 * Collects reward configs for an optional task reward type, together with a list of visible
 * configs and progress held as a PointsPair.
 */
package app.promotion.model

import com.fentavio.tellalio.data.entity.TaskRewardType
import com.fentavio.tellalio.data.entity.ui.RewardConfig

data class TaskRewardGroup(
    val type: TaskRewardType?,
    val configs: List<RewardConfig>,
    val visibleConfigs: List<RewardConfig>,
    val progress: PointsPair
)
