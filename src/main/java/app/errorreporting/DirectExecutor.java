/*
 * Adapts the main thread to the ExecutorService interface, so code that expects an executor can
 * target it; AbstractExecutorService builds submit and invokeAll on top of execute.
 */
package app.errorreporting;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The MAIN executor: runs a task at once when called on the main thread, else posts it to the main
 * thread. It can't be shut down.
 */
final class DirectExecutor extends AbstractExecutorService {

    @Override
    public void execute(Runnable command) {
        // Comparing loopers tells whether the caller is already on the main thread, so the task
        // runs inline without a trip through the message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            // Posted tasks run later, in queue order with other main-thread messages.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    @Override
    public void shutdown() {
    }

    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return false;
    }
}
