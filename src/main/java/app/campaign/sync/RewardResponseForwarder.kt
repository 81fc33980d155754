/*
 * Takes only the campaign events out of the task-level response and passes them on.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.TaskLevelResponse

class RewardResponseForwarder(private val callback: ResponseValueForwarder) : (TaskLevelResponse) -> Unit {
    override fun invoke(response: TaskLevelResponse) {
        callback.invoke(response.campaignEvents)
    }
}
