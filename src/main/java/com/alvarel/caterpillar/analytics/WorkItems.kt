/*
 * Thin wrappers that pass a BatchJob to a worker and carry its ApiResult back.
 */
package com.alvarel.caterpillar.analytics

/** A job handed to [WorkerManager]. */
internal class WorkItem(val job: BatchJob)

/** What a worker made of a [WorkItem]. */
internal class WorkResult(val result: ApiResult)

/** One worker slot of [WorkerManager]: runs the item's job. */
internal class ReaderItem {
    /**
     * Runs the job in the caller's coroutine and wraps its result unchanged.
     */
    suspend fun process(item: WorkItem): WorkResult = WorkResult(item.job.doJob())
}
