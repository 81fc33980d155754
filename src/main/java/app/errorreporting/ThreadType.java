package app.errorreporting;

/**
 * ThreadType defines the type of thread which the {@link TaskRunner} uses to deliver it's callbacks
 * to the client.
 */
public enum ThreadType {
    /** Execute the callback on a thread that belongs to the network thread pool. **/
    NETWORK,

    /** Execute the callback on the disk IO thread. **/
    IO,

    /** Execute the callback on the main thread **/
    MAIN
}
