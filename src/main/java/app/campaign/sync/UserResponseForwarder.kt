package app.campaign.sync

import com.fentavio.tellalio.data.entity.AppDailyRewardResponse

class UserResponseForwarder(private val callback: UserResultForwarder) : (AppDailyRewardResponse) -> Unit {
    override fun invoke(response: AppDailyRewardResponse) {
        callback.invoke(response)
    }
}
