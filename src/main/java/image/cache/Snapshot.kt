package image.cache

import java.io.Closeable

/** A snapshot of binary data with optional metadata. */
sealed class Snapshot: Closeable {

    abstract class Metadata


    /**
     * Null when the snapshot was created without metadata.
     */
    abstract val metadata: Metadata?

    /** Returns the binary data. */
    abstract val source: okio.BufferedSource

}
