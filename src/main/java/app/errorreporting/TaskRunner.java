/*
 * Runs work on shared thread pools and routes callbacks to a chosen thread type. submitCallable
 * runs the task on the NETWORK pool, reads its result once it has finished, and reports success or
 * failure through the MAIN executor. submit and runOnMain only queue work. ThreadPools supplies
 * the executors.
 */
package app.errorreporting;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class TaskRunner {

    private final ThreadPoolSource executors;
    private static volatile TaskRunner instance;

    private TaskRunner() {
        executors = new ThreadPools();
    }

    /**
     * Creates the instance on the first call and returns that instance afterwards.
     */
    public static TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    private void notifyError(final ThreadType source, final ThreadType destination, final Exception error, final ResultCallback callback) {
        if (callback == null) return;
        // When the thread types match, the callback runs directly on the current thread instead of
        // being queued.
        if (source == destination) {
            callback.onError(error);
            return;
        }
        executorFor(destination).execute(() -> callback.onError(error));
    }

    private void notifySuccess(final ThreadType source, final ThreadType destination, final Object result, final ResultCallback callback) {
        if (callback == null) return;
        if (source == destination) {
            callback.onSuccess(result);
            return;
        }
        executorFor(destination).execute(() -> callback.onSuccess(result));
    }

    /**
     * NETWORK (ordinal 0) maps to the io pool, MAIN (ordinal 2) to the direct executor, and IO to
     * the single disk thread; reordering ThreadType would change this mapping.
     */
    ExecutorService executorFor(ThreadType threadType) {
        ExecutorService executor;
        int ordinal = threadType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                executor = ((ThreadPools) executors).getDiskIOExecutor();
            } else {
                executor = ((ThreadPools) executors).getDirectExecutor();
            }
        } else {
            executor = ((ThreadPools) executors).getIOExecutor();
        }
        return executor;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public InterruptibleFuture submitCallable(final Callable task, final ResultCallback callback) {
        final ThreadType source = ThreadType.NETWORK;
        final ThreadType destination = ThreadType.MAIN;
        final InterruptibleFuture future = new InterruptibleFuture(task);
        // The future is returned at once, so the caller can wait on it or rely on the callback.
        executorFor(source).execute(() -> runTask(future, source, destination, callback));
        return future;
    }

    private void runTask(final InterruptibleFuture task, final ThreadType source, final ThreadType destination, final ResultCallback callback) {
        try {
            // run completes the future first, so get returns without blocking; a task that threw
            // surfaces as an ExecutionException and goes to onError.
            task.run();
            notifySuccess(source, destination, task.get(), callback);
        } catch (Exception e) {
            notifyError(source, destination, e, callback);
        }
    }

    public final InterruptibleFuture submit(ThreadType thread, Runnable runnable) {
        final InterruptibleFuture task = new InterruptibleFuture(runnable);
        // The pool wraps the task in a future of its own; returning the InterruptibleFuture itself
        // lets callers wait on or cancel the actual work.
        executorFor(thread).submit(task);
        return task;
    }

    public final void runOnMain(Runnable runnable) {
        executorFor(ThreadType.MAIN).execute(runnable);
    }
}
