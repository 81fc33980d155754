/*
 * Serial runner: enqueue starts a chain only when the queue is idle, and each task's completion
 * callback pulls the next one, clearing running once the deque is empty.
 */
package app.tasks

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

typealias CompletionCallback = () -> Unit

/**
 * The module's serial task queue: a task starts only after the previous one called complete.
 */
class TaskQueue(private val dispatcher: CoroutineDispatcher) {
    interface TaskCallback {
        fun execute(complete: CompletionCallback)
    }

    private val pending = ArrayDeque<TaskCallback>()
    private var running = false

    fun enqueue(task: TaskCallback) {
        synchronized(pending) {
            pending.addLast(task)
            // A chain is already active and will reach this task after the earlier ones complete.
            if (running) return
            running = true
        }
        next()
    }

    /** Drops the queued tasks; the next enqueue starts the queue again. */
    fun close() {
        synchronized(pending) {
            pending.clear()
            running = false
        }
    }

    private fun next() {
        val task = synchronized(pending) {
            pending.removeFirstOrNull() ?: run {
                running = false
                return
            }
        }
        // Each task runs in a new CoroutineScope on the given dispatcher, not in the caller's
        // scope.
        CoroutineScope(dispatcher).launch {
            task.execute { next() }
        }
    }
}
