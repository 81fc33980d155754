/*
 * Stores each key as valueCount files and tracks the total byte size under one lock.
 * Access-ordered map iteration yields least-recently-used entries first, and eviction runs on the
 * dispatcher after a commit pushes the size past maxSize. Readers pin an entry until they close
 * their snapshot, and only one editor may exist per key. On start, committed entries are rebuilt
 * by listing the directory.
 */
package app.cache.disk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okio.FileSystem
import okio.Path

/**
 * Entries of [valueCount] files each under [directory], evicted least recently used first once
 * their total size passes [maxSize]. Entry files are "key.i"; an edit writes "key.i.tmp" and a
 * commit moves them in place. The "journal" file holds appVersion and valueCount: on a mismatch
 * the directory is cleared.
 */
class DiskLruCache(
    private val fileSystem: FileSystem,
    private val directory: Path,
    dispatcher: CoroutineDispatcher,
    private val maxSize: Long,
    appVersion: Int,
    private val valueCount: Int,
) {
    /**
     * Guards entries, size, and every entry's readers, editor and readable fields.
     */
    private val lock = Any()
    /**
     * SupervisorJob keeps one failed trim from cancelling later ones.
     */
    private val cleanupScope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * With accessOrder true, both get and getOrPut move a key to the end, so the head is always
     * the least recently used.
     */
    private val entries = LinkedHashMap<String, Entry>(0, 0.75f, true)
    /**
     * The sum of committed file sizes over all readable entries.
     */
    private var size = 0L

    init {
        val journal = directory / "journal"
        val header = "$appVersion\n$valueCount"
        // The journal must match exactly; for example, appVersion 3 and valueCount 2 give "3\n2".
        if (fileSystem.exists(journal) && fileSystem.read(journal) { readUtf8() } == header) {
            // Leftover .tmp files from edits cut short are removed before keys are collected.
            fileSystem.list(directory).filter { it.name.endsWith(".tmp") }.forEach { fileSystem.delete(it) }
            fileSystem.list(directory)
                .map { it.name.substringBefore('.') }
                .filter { it != "journal" }
                .toSortedSet()
                .forEach { key ->
                    val entry = Entry(key)
                    // A key missing any of its valueCount files is not loaded.
                    if (entry.cleanFiles.all { fileSystem.exists(it) }) {
                        entry.readable = true
                        // A size the file system does not report counts as 0.
                        entry.size = entry.cleanFiles.sumOf { fileSystem.metadata(it).size ?: 0L }
                        size += entry.size
                        entries[key] = entry
                    }
                }
        } else {
            // Any mismatch or a missing journal wipes the whole directory, including files the
            // cache did not create.
            fileSystem.deleteRecursively(directory)
            fileSystem.createDirectories(directory)
            fileSystem.write(journal) { writeUtf8(header) }
        }
    }

    operator fun get(key: String): DiskLruCacheSnapshot? = synchronized(lock) {
        val entry = entries[key] ?: return null
        // An entry made by edit but never committed is not readable.
        if (!entry.readable) return null
        // The reader count stops trimToSize from deleting the files until the snapshot is closed.
        entry.readers++
        DiskLruCacheSnapshot(entry)
    }

    fun edit(key: String): DiskLruCacheEditor? = synchronized(lock) {
        // A new key is added before any file exists; it stays unreadable until a successful
        // commit.
        val entry = entries.getOrPut(key) { Entry(key) }
        if (entry.editor != null) return null
        DiskLruCacheEditor(entry).also { entry.editor = it }
    }

    private fun completeEdit(editor: DiskLruCacheEditor, success: Boolean) = synchronized(lock) {
        val entry = editor.entry
        for (i in 0 until valueCount) {
            val dirty = entry.dirtyFiles[i]
            val clean = entry.cleanFiles[i]
            when {
                // Abort deletes only the tmp files, so a previously committed value survives.
                !success -> fileSystem.delete(dirty)
                fileSystem.exists(dirty) -> fileSystem.atomicMove(dirty, clean)
                // a value that was not written is stored empty
                !fileSystem.exists(clean) -> fileSystem.write(clean) {}
            }
        }
        entry.editor = null
        if (success) {
            // The old size is replaced by the new one; for example, a total of 100 with an entry
            // going from 10 to 25 bytes becomes 115.
            size -= entry.size
            entry.size = entry.cleanFiles.sumOf { fileSystem.metadata(it).size ?: 0L }
            size += entry.size
            entry.readable = true
            // Trimming runs later on the dispatcher, so size can stay above maxSize for a while.
            if (size > maxSize) cleanupScope.launch { trimToSize() }
        } else if (!entry.readable) {
            entries.remove(entry.key)
        }
    }

    private fun trimToSize() = synchronized(lock) {
        val iterator = entries.values.iterator()
        // Eviction starts at the least recently used entry and stops as soon as the total fits. If
        // every remaining entry is pinned, it stops above maxSize.
        while (size > maxSize && iterator.hasNext()) {
            val entry = iterator.next()
            // Entries with an open snapshot or editor are skipped, not deleted.
            if (entry.readers > 0 || entry.editor != null) continue
            entry.cleanFiles.forEach { fileSystem.delete(it) }
            size -= entry.size
            // Removing through the iterator keeps the iteration valid while entries are deleted.
            iterator.remove()
        }
    }

    internal inner class Entry(val key: String) {
        /**
         * Index i maps to "key.i"; getFile throws IndexOutOfBoundsException when index is not
         * below valueCount.
         */
        val cleanFiles = List(valueCount) { directory / "$key.$it" }
        val dirtyFiles = List(valueCount) { directory / "$key.$it.tmp" }
        var readable = false
        var readers = 0
        var size = 0L
        var editor: DiskLruCacheEditor? = null
    }

    /** A readable entry; its files stay in place until it is closed. */
    inner class DiskLruCacheSnapshot internal constructor(private val entry: Entry) : AutoCloseable {
        /**
         * The flag makes a second close a no-op, so readers drops only once.
         */
        private var closed = false

        fun getFile(index: Int): Path = entry.cleanFiles[index]

        /** An editor for this entry, or null while another edit of it is open. */
        fun edit(): DiskLruCacheEditor? = edit(entry.key)

        override fun close() = synchronized(lock) {
            if (!closed) {
                closed = true
                entry.readers--
            }
        }
    }

    /** An open edit; write the files from [getFile], then commit with [snapshot] or [abort]. */
    inner class DiskLruCacheEditor internal constructor(internal val entry: Entry) {
        private var done = false

        /** The file to write value [index] to; it exists (empty) once this returns. */
        fun getFile(index: Int): Path = synchronized(lock) {
            // After a commit or an abort, any further call throws IllegalStateException.
            check(!done) { "editor is closed" }
            // Creating the empty tmp file counts as writing, so a commit moves it in even if
            // nothing was written to it.
            entry.dirtyFiles[index].also { if (!fileSystem.exists(it)) fileSystem.write(it) {} }
        }

        /** Commits the edit and returns a snapshot of the stored entry. */
        fun snapshot(): DiskLruCacheSnapshot? = synchronized(lock) {
            check(!done) { "editor is closed" }
            // done is set first, so a failed commit cannot be retried on this editor.
            done = true
            // The lock is reentrant, so completeEdit and get can take it again while it is held
            // here.
            completeEdit(this, true)
            get(entry.key)
        }

        fun abort() = synchronized(lock) {
            check(!done) { "editor is closed" }
            done = true
            completeEdit(this, false)
        }
    }
}
