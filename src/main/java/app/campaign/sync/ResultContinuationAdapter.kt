/*
 * Resumes a suspended localization request with the received value; LocalizationFailureHandler
 * covers failure by resuming with null.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.AppLocalization
import kotlin.coroutines.Continuation

class ResultContinuationAdapter(private val continuation: Continuation<AppLocalization?>) : (AppLocalization) -> Unit {
    override fun invoke(it: AppLocalization) {
        continuation.resumeWith(Result.success(it))
    }
}
