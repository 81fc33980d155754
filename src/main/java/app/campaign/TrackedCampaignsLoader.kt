package app.campaign

import app.model.AppDatabase
import com.fentavio.tellalio.data.entity.Campaign
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.runBlocking

/**
 * Callback that runs CampaignTaskMerger on the received list, blocking the calling thread until it
 * finishes, then resumes the continuation with the merged campaigns.
 */
internal class TrackedCampaignsLoader(
    private val database: AppDatabase,
    private val serviceHolder: CampaignRepository,
    private val campaigns: List<Campaign>,
    private val continuation: Continuation<List<Campaign>>
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // Any non-List argument throws ClassCastException before the continuation is resumed.
        val list = p1 as List<*>
        val serviceHolder = this.serviceHolder
        val campaigns = this.campaigns
        val database = this.database
        // Runs the task synchronously and resumes with its result
        continuation.resumeWith(
            Result.success(
                runBlocking(
                    block = CampaignTaskMerger(
                        database,
                        serviceHolder,
                        campaigns,
                        list,
                        null
                    )
                ) as List<Campaign>
            )
        )
    }
}
