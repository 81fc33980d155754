/*
 * Describes a disk cache where each key has one metadata path and one data path. A reader gets a
 * snapshot, and an editor is turned into a snapshot by committing it. A snapshot can start an edit
 * of its own entry. All paths are meant to be used through fileSystem.
 */
package app.cache.disk

import java.io.Closeable

import okio.FileSystem
import okio.Path

/** A cache of entries on disk, each a metadata file and a data file. */
interface Cache {
    /**
     * The file system that the returned Paths belong to; read and write them through it.
     */
    val fileSystem: FileSystem

    /** The entry for [key], or null when there is none. Close it when done reading. */
    fun get(key: String): CacheSnapshot?

    /** An editor for [key], or null while another edit of it is open. */
    fun edit(key: String): CacheEditor?

    interface CacheSnapshot : Closeable {
        // Paths of the committed files; they must not be written through a snapshot.
        val metadata: Path
        val data: Path
        fun edit(): CacheEditor?
    }

    interface CacheEditor {
        val metadata: Path
        val data: Path
        /** Commits the edit and returns the stored entry. */
        fun snapshot(): CacheSnapshot?
        fun abort()
    }
}
