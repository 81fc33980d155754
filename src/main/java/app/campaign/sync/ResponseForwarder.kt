/*
 * Passes the user info unchanged to the next step that fetches campaigns.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.UserInfo

/**
 * Passes the user info to the fetcher unchanged.
 */
class ResponseForwarder(private val callback: UserInfoCampaignFetcher) : (UserInfo) -> Unit {
    override fun invoke(userInfo: UserInfo) {
        callback.invoke(userInfo)
    }
}
