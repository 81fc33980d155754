/*
 * Gives each created thread a numbered name, so pool threads can be told apart in traces.
 */
package app.errorreporting;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads named prefix-1, prefix-2, ... */
final class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet runs before the name is built, so numbering starts at 1 and stays unique
        // even when threads are created concurrently.
        return new Thread(runnable, prefix + "-" + count.incrementAndGet());
    }
}
