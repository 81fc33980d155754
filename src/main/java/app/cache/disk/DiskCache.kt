/*
 * Adapts a DiskLruCache to the Cache interface by hashing every key before lookup or edit. It
 * wraps the returned snapshot or editor so callers see an entry's metadata and data as two files.
 * Snapshots and editors convert into each other through the same wrappers, so a reader can start
 * an edit and an editor can turn back into a snapshot.
 */
package app.cache.disk

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

/**
 * A [Cache] implementation backed by a [DiskLruCache].
 */
class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher,
) : Cache {
	private val cache = DiskLruCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

	override fun get(key: String): Cache.CacheSnapshot? {
		// A null from the underlying cache passes through as null instead of being wrapped.
		return cache[key.hashKey()]?.run(::DiskSnapshotWrapper)
	}

	override fun edit(key: String): Cache.CacheEditor? {
		return cache.edit(key.hashKey())?.run(::DiskEditorWrapper)
	}

	// Entries are stored under the SHA-256 hex digest of the key.
	private fun String.hashKey(): String {
		return encodeUtf8().sha256().hex()
	}

	private class DiskSnapshotWrapper(
        private val snapshot: DiskLruCache.DiskLruCacheSnapshot,
    ) : Cache.CacheSnapshot {

		override val metadata get() = snapshot.getFile(0)
		override val data get() = snapshot.getFile(1)
		override fun edit(): Cache.CacheEditor? {
            return snapshot.edit()?.run(::DiskEditorWrapper)
        }

		override fun close() = snapshot.close()
	}

	private class DiskEditorWrapper(
        private val editor: DiskLruCache.DiskLruCacheEditor,
    ) : Cache.CacheEditor {

		override val metadata get() = editor.getFile(0)
		override val data get() = editor.getFile(1)
		override fun snapshot(): Cache.CacheSnapshot? {
            return editor.snapshot()?.run(::DiskSnapshotWrapper)
        }

		override fun abort() = editor.abort()
	}

	companion object
}
