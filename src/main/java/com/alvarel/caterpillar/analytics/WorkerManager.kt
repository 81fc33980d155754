/*
 * Runs submitted work items concurrently, at most workerCount at a time. A dispatcher loop pairs
 * each queued item with a free ReaderItem from a bounded pool and launches a job that processes
 * it, forwards the result, then returns the reader to the pool.
 */
package com.alvarel.caterpillar.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class WorkerManager(
    private val scope: CoroutineScope,
    workerCount: Int,
    output: Channel<WorkResult>?
) {
    private val readerQueue = Channel<ReaderItem>(workerCount)
    private val channel = Channel<WorkItem>(Channel.UNLIMITED)
    private val jobs = ArrayList<Job>()

    init {
        scope.launch {
            for (i in 0 until workerCount) {
                // Readers enter the pool asynchronously; the dispatcher's first receive waits
                // until one arrives, and with workerCount 0 none ever does.
                scope.launch { readerQueue.send(ReaderItem()) }
            }

            var item = channel.receive()
            var reader = readerQueue.receive()

            // Each work item waits for a free reader, which goes back to the queue once it is done.
            while (true) {
                val currentReader = reader
                val workItem = item

                val job = launch {
                    val result = currentReader.process(workItem)
                    // A null output drops results.
                    scope.launch { output?.send(result) }
                    scope.launch { readerQueue.send(currentReader) }
                }

                jobs.add(job)
                item = channel.receive()
                reader = readerQueue.receive()
            }
        }
    }

    suspend fun submit(item: WorkItem) {
        // The unlimited buffer queues items without waiting for a free worker.
        channel.send(item)
    }
}
