/*
 * Exposes binary data as a Snapshot that hands out one cached stream, with source and close
 * synchronized on the instance. Once closed, reading source throws IllegalStateException, and
 * close deletes the path if one is set.
 */
package image.cache

import java.io.File

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

import util.closeQuietly

class FileSnapshot(
    source: BufferedSource?,
    private var fileProvider: () -> File,
    override val metadata: Snapshot.Metadata?,
) : Snapshot() {
    val fileSystem: FileSystem get() = FileSystem.SYSTEM
    private var path: Path? = null
    private var closed = false
    private var cachedSource = source

    override val source: BufferedSource
        get() = synchronized(this) {
            checkNotClosed()
            // Reuses the stream passed in; otherwise opens path once and caches that stream for
            // later reads.
            cachedSource ?: fileSystem.source(path!!).buffer().also { cachedSource = it }
        }

    override fun close(): Unit = synchronized(this) {
        closed = true
        cachedSource?.closeQuietly()
        path?.let { fileSystem.delete(it) }
    }

    private fun checkNotClosed() {
        check(!closed) { "closed" }
    }
}
