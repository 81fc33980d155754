/*
 * Older request shape that sends the job id with the whole batch already encoded as one payload
 * string.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

data class AppendBatchRequestV0(
    @SerializedName("job_id") val jobId: String,
    @SerializedName("payload") val payload: String
)
