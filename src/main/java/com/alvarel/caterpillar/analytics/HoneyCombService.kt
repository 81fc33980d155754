/*
 * Retrofit interface for the analytics upload: one POST to the batch path, resolved against the
 * client's base URL.
 */
package com.alvarel.caterpillar.analytics

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The analytics backend: one batch of events per request. */
interface HoneyCombService {
    @POST("batch")
    fun appendBatchV0(@Body request: AppendBatchRequestV0): Call<Void>
}
