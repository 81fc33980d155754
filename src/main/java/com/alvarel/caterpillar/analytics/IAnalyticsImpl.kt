/*
 * Batches analytics events and ships each batch. logEvent turns a Bundle into a signal tagged with
 * this instance's session id and hands it to the batcher. A collector started in initialize saves
 * each emitted batch to Room and then uploads it in encrypted form. Nothing is saved or uploaded
 * until initialize has started that collector.
 */
package com.alvarel.caterpillar.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.room.Room
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The module's implementation: logged events go to an [EventBatcher]; each batch it emits is saved
 * in the local database ([SaveEventBatchJob]) and uploaded, encrypted with the app id, through
 * [AnalyticsApiClient]. [baseUrl] is the analytics backend.
 */
internal class IAnalyticsImpl(private val context: Context, private val baseUrl: String) {
    private val appKey = context.packageName
    /**
     * One random session id per instance, shared by every event it logs.
     */
    private val sessionId = UUID.randomUUID().toString()
    private val batcher = EventBatcher()
    private val gson = Gson()
    private val scope = CoroutineScope(Dispatchers.IO)

    suspend fun initialize() {
        val db = Room.databaseBuilder(context, BatchedEventDatabase::class.java, "batched_events.db").build()
        val service = AnalyticsApiClient(baseUrl).createService()
        // launch returns at once, so initialize finishes as soon as the database and service are
        // built, while collection continues on the IO scope.
        scope.launch {
            batcher.eventSink.collect { batch ->
                SaveEventBatchJob(db, gson, appKey, batch).doJob()
                // The save completes before the upload starts, and the next batch is collected
                // only after this upload resumes, so uploads run one at a time.
                Log.i(TAG, "upload: " + upload(service, batch))
            }
        }
    }

    fun logEvent(eventName: String, params: Bundle) {
        batcher.addEvent(HoneycombSignal(eventName, sessionId, params.bundleToMap()))
    }

    /**
     * Bridges Retrofit's callback call into a suspend function: a fresh job id names the request,
     * and ContinuationCallback, wrapped by RetryingCallback, resumes the coroutine with the
     * result.
     */
    private suspend fun upload(service: HoneyCombService, batch: List<HoneycombSignal>): ApiResult =
        suspendCancellableCoroutine { continuation ->
            val jobId = UUID.randomUUID().toString()
            // The whole batch is serialized to JSON and encrypted with the package name as key;
            // the nonce and cipher text are joined into one payload.
            val (nonce, cipherText) = PayloadEncryptor.encrypt(appKey, gson.toJson(batch))
            service.appendBatchV0(AppendBatchRequestV0(jobId, nonce + cipherText))
                .enqueue(RetryingCallback(ContinuationCallback(continuation, jobId)))
        }

    companion object {
        const val TAG = "Analytics"
    }
}
