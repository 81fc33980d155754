/*
 * Contract for batch work: one suspending job that reports an ApiResult.
 */
package com.alvarel.caterpillar.analytics

/** A unit of work on an event batch. */
interface BatchJob {
    suspend fun doJob(): ApiResult
}
