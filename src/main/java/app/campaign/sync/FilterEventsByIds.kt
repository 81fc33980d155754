/*
 * Filters the sent rewards against the server's blocked package list. A null list blocks nothing,
 * so an empty list is passed on.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.RewardTrackResponse
import com.fentavio.tellalio.data.entity.TimeRewardItem

/**
 * Hands on the sent rewards whose package the server blocked.
 */
class FilterEventsByIds(private val rewards: ArrayList<Any>, private val callback: ListCallbackAdapter) : (RewardTrackResponse) -> Unit {
    override fun invoke(response: RewardTrackResponse) {
        // A set makes each membership check constant time.
        val blocked = response.blockedPackages.orEmpty().toSet()
        // Elements that are not TimeRewardItem are never passed on.
        callback.invoke(rewards.filterIsInstance<TimeRewardItem>().filter { it.packageName in blocked })
    }
}
