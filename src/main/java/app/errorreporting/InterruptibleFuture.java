/*
 * FutureTask whose get methods swallow interruption: an interrupted wait logs a warning, restores
 * the thread's interrupt flag and returns null. TaskRunner wraps submitted work in it and hands it
 * back to callers.
 */
package app.errorreporting;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InterruptibleFuture extends FutureTask {

    public static final String TAG = "h0";

    private final AtomicBoolean started;
    {
        started = new AtomicBoolean(false);
    }

    @Override
    protected void done() {

    }

    /**
     * A null result can therefore mean either that the task returned null or that the waiting
     * thread was interrupted; an ExecutionException from a failed task still propagates.
     */
    @Override
    public Object get() throws ExecutionException {
        Object result = null;
        try {
            result = super.get();
        } catch (InterruptedException ie) {
            Log.w(TAG, "future.get() Interrupted on Thread " + Thread.currentThread().getName());
            // Setting the flag again lets code further up the stack still see the interruption.
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException, TimeoutException {
        Object result = null;
        try {
            result = super.get(timeout, unit);
        } catch (InterruptedException ie) {
            Log.w(TAG, "future.get() Interrupted on Thread " + Thread.currentThread().getName());
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public InterruptibleFuture(Callable callable) {
        super(callable);
    }

    public InterruptibleFuture(Runnable runnable) {
        // A wrapped Runnable completes with a null result.
        super(runnable, null);
    }
}
