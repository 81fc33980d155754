/*
 * Collects signals one at a time into the batcher's pending list, holding the batcher's lock so
 * that each add cannot interleave with other code holding that lock.
 */
package com.alvarel.caterpillar.analytics

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class EventChannelCollector(
    private val batcher: EventBatcher
): FlowCollector<HoneycombSignal> {
    override suspend fun emit(value: HoneycombSignal) {
        batcher.lock.withLock {
            batcher.pendingEvents.add(value)
        }
    }
}
