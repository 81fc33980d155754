/*
 * Serves a cached file through one buffered source that is opened lazily, reused, and released on
 * close.
 */
package image.cache

import java.io.Closeable

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

import util.closeQuietly

/** A [Snapshot] backed by a file; closing it closes the source and [closeable]. */
class SourceSnapshot(
    val file: Path,
    val fileSystem: FileSystem,
    val cacheFilePath: String?,
    private val closeable: Closeable?,
    override val metadata: Snapshot.Metadata?,
) : Snapshot() {
    private var closed = false
    private var cachedSource: BufferedSource? = null

    /**
     * Opened on the first read and shared afterwards, so all readers consume the same stream
     * position.
     */
    override val source: BufferedSource
        get() = synchronized(this) {
            // Reading after close throws IllegalStateException.
            check(!closed) { "closed" }
            cachedSource ?: fileSystem.source(file).buffer().also { cachedSource = it }
        }

    /**
     * Holds the same lock as source, so no read can open a new source while close runs.
     */
    override fun close(): Unit = synchronized(this) {
        closed = true
        cachedSource?.closeQuietly()
        closeable?.closeQuietly()
    }
}
