/*
 * Stores an event list locally instead of sending it. The list is serialized to JSON with Gson and
 * inserted as one EventEntity under the app key, and the job then reports success.
 */
package com.alvarel.caterpillar.analytics

import com.alvarel.caterpillar.analytics.ApiResult.ApiSuccess
import com.google.gson.Gson
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase
import java.util.UUID

class SaveEventBatchJob(
    private val db: BatchedEventDatabase,
    private val gson: Gson,
    private val appKey: String,
    private val list: List<HoneycombSignal>
): BatchJob {

    override suspend fun doJob(): ApiSuccess {
        val json = gson.toJson(list)
        db.getEventDao().insert(
            EventEntity(
                appKey,
                json
            )
        )
        // The id is random and is not saved with the row.
        val uuid = UUID.randomUUID().toString()
        return ApiSuccess(uuid)
    }
}
