/*
 * Bridges a Retrofit callback into a suspended coroutine, resuming it with an ApiResult tagged by
 * the request id.
 */
package com.alvarel.caterpillar.analytics

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ContinuationCallback(
    private val continuation: CancellableContinuation<ApiResult>,
    private val requestId: String
) : Callback<Void> {
    /**
     * Only 2xx statuses count as success; any other status becomes ApiFailure.
     */
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        continuation.resume(
            if (response.isSuccessful) ApiResult.ApiSuccess(requestId) else ApiResult.ApiFailure(requestId)
        )
    }

    /**
     * Network and conversion errors also resume normally with ApiFailure, so the caller never
     * receives the throwable.
     */
    override fun onFailure(call: Call<Void>, t: Throwable) {
        continuation.resume(ApiResult.ApiFailure(requestId))
    }
}
