/*
 * The last step of the daily-reward chain; the success and failure handlers both end here, so the
 * merge runs exactly once per request.
 */
package app.campaign.sync

import app.campaign.MergeContinuation
import com.fentavio.tellalio.data.entity.AppDailyRewardResponse

/**
 * Passes the daily-reward response (null on failure) to the merge.
 */
class DailyRewardResultForwarder(private val continuation: MergeContinuation) : (AppDailyRewardResponse?) -> Unit {
    override fun invoke(response: AppDailyRewardResponse?) {
        continuation.invoke(response)
    }
}
