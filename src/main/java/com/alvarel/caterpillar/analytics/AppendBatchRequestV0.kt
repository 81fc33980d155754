package com.alvarel.caterpillar.analytics

/**
 * The batch travels as one String under the "payload" key.
 */
data class AppendBatchRequestV0(
    @JsonKey("job_id") val jobId: String,
    @JsonKey("payload") val payload: String
)
