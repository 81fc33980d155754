/*
 * Holds one event list so that invoking the object suspends while it emits that whole list to the
 * batcher's event sink.
 */
package com.alvarel.caterpillar.analytics

class EmitBatchCoroutine(
    private val batcher: EventBatcher,
    private val events: List<HoneycombSignal>
) {
    suspend operator fun invoke() {
        batcher.eventSink.emit(events)
    }
}
