/*
 * Combines two optional factors into one multiplier.
 */
package app.model

import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.AppPromotion
import com.fentavio.tellalio.data.entity.UserInfo

/**
 * The reward multiplier of this user: the rank multiplier times the running promotion's factor.
 */
class RewardMultiplier(val user: UserInfo?, private val promotion: AppPromotion?) {
    /**
     * Computed once on first read. It is null only when both factors are missing, and a missing
     * one counts as 1; for example, rank 1.5 without a promotion gives 1.5, and with a promotion
     * factor of 2 it gives 3.0.
     */
    val multiplier: Lazy<Float?> = lazy {
        val rank = user?.multiplier
        val factor = promotion?.multiplier
        if (rank == null && factor == null) null else (rank ?: 1f) * (factor ?: 1f)
    }

    fun multiplierFor(campaign: AppCampaign): Float? = multiplier.value
}
