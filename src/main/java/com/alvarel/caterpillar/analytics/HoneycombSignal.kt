package com.alvarel.caterpillar.analytics

import java.util.UUID

/**
 * uid and timestamp defaults are evaluated per construction, giving each signal fresh values.
 */
internal data class HoneycombSignal(
    @ab.c("event") val event: String,
    @ab.c("sid") val sid: String,
    @ab.c("params") val params: Map<String, Any>,
    @ab.c("uid") val uid: String = UUID.randomUUID().toString(),
    @ab.c("client_timestamp") val timestamp: Long = System.currentTimeMillis()
)
