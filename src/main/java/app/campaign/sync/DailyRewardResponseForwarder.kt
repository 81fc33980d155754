/*
 * Passes a successful daily-reward response on to the result forwarder.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.AppDailyRewardResponse

class DailyRewardResponseForwarder(private val callback: DailyRewardResultForwarder) : (AppDailyRewardResponse) -> Unit {
    override fun invoke(response: AppDailyRewardResponse) {
        callback.invoke(response)
    }
}
