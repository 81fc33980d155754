/*
 * Holds executors that are created once per class load and shared by every instance: an io pool
 * with one thread per available processor (eight on an eight-core device, for example), a single
 * disk thread, and a DirectExecutor.
 */
package app.errorreporting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ThreadPools implements ThreadPoolSource {

    private static final ExecutorService io;
    private static final ExecutorService diskIO;
    private static final DirectExecutor direct;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        io = Executors.newFixedThreadPool(cpuCount, new NamedThreadFactory("io"));
        diskIO = Executors.newSingleThreadExecutor(new NamedThreadFactory("diskIO"));
        Executors.newScheduledThreadPool(cpuCount, new NamedThreadFactory("scheduled"));
        direct = new DirectExecutor();
    }

    public ExecutorService getDiskIOExecutor() {
        return diskIO;
    }

    public ExecutorService getDirectExecutor() {
        return direct;
    }

    public ExecutorService getIOExecutor() {
        return io;
    }
}
