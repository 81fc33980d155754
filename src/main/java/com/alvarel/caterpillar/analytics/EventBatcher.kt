/*
 * Collects signals through an unbounded channel and publishes them in lists on a shared flow. Two
 * coroutines drain the same channel, so each event is taken by only one of them. Both add events
 * to the pending list under the mutex and flush at batchSize. The second also flushes whatever is
 * pending when no event reaches it within flushInterval.
 */
package com.alvarel.caterpillar.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Buffers incoming [HoneycombSignal] events and flushes them
 * either when a batch size is reached or a time interval expires — whichever comes first.
 *
 * @param flushInterval Time interval (in milliseconds) to force flush.
 * @property batchSize Number of events to trigger a flush.
 */
class EventBatcher(flushInterval: Long = 3000L, private val batchSize: Int = 10) {

    private val batcherScope = CoroutineScope(Dispatchers.IO)
    internal val lock = Mutex()
    /**
     * Capacity Int.MAX_VALUE makes the channel unlimited, so send never suspends.
     */
    private val incomingEvents = Channel<HoneycombSignal>(Int.MAX_VALUE)
    internal var pendingEvents = ArrayList<HoneycombSignal>()
    /**
     * Replays the last batch to new collectors and buffers up to ten more before emit suspends.
     */
    private val batchFlow = MutableSharedFlow<List<HoneycombSignal>>(1, 10)
    var sessionId: String = ""
    val eventSink = batchFlow

    init {
        batcherScope.launch {
            incomingEvents.receiveAsFlow().collect { event ->
                lock.withLock {
                    pendingEvents.add(event)
                    if (pendingEvents.size >= batchSize)
                        flushPending()
                }
            }
        }
        batcherScope.launch {
            // Flush on a full batch or when no event arrives within the interval
            do {
                // Both branches return true, so the loop only ends when its coroutine is
                // cancelled.
                val keepRunning = select<Boolean> {
                    incomingEvents.onReceive { event ->
                        lock.withLock {
                            pendingEvents.add(event)
                            if (pendingEvents.size >= batchSize)
                                flushPending()
                        }
                        true
                    }
                    // The timer restarts on each pass, so with the default 3000 a partial batch
                    // waits until three seconds pass with no event taken by this loop.
                    onTimeout(flushInterval) {
                        lock.withLock {
                            flushPending()
                        }
                        true
                    }
                }
            } while (keepRunning)
        }
    }

    /**
     * Adds an individual [HoneycombSignal] to the internal buffer.
     *
     * Once the buffer reaches [batchSize], an immediate flush is triggered.
     *
     * @param event The event to be batched and sent.
     */
    fun addEvent(event: HoneycombSignal) {
        batcherScope.launch {
            incomingEvents.send(event)
        }
    }

    private fun flushPending() {
        if (pendingEvents.isNotEmpty()) {
            // Callers hold lock. Later events go into the new list, so the emitted one is not
            // changed. Emit runs in its own coroutine, so the lock is not held while emit waits on
            // a full buffer.
            val eventBatch = pendingEvents
            pendingEvents = ArrayList<HoneycombSignal>()
            batcherScope.launch {
                batchFlow.emit(eventBatch)
            }
        }
    }
}
