package app.errorreporting;

/** The executors {@link TaskRunner} runs its tasks and callbacks on (see {@link ThreadPools}). */
interface ThreadPoolSource {
}
