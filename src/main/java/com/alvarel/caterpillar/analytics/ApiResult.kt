/*
 * Two possible outcomes of a batch job, each naming its request id.
 */
package com.alvarel.caterpillar.analytics

/** Outcome of one batch job or upload, named by its request id. */
sealed class ApiResult {
    data class ApiSuccess(val requestId: String) : ApiResult()
    data class ApiFailure(val requestId: String) : ApiResult()
}
