/*
 * Adapts a TrackedCampaignFilter to a plain function over a nullable reward list, passing the list
 * through unchanged.
 */
package app.campaign.sync

import app.campaign.TrackedCampaignFilter
import com.fentavio.tellalio.data.entity.TimeRewardItem

class ListCallbackAdapter(private val callback: TrackedCampaignFilter) : (List<TimeRewardItem>?) -> Unit {
    override fun invoke(it: List<TimeRewardItem>?) {
        callback.invoke(it)
    }
}
