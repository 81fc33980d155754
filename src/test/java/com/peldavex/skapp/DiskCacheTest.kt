/*
 * Exercises DiskCache in a temporary folder on the real file system. It covers writing and reading
 * entries, reopening the directory, exclusive editors, abort, and least-recently-used eviction by
 * size.
 */
package com.peldavex.skapp

import app.cache.disk.DiskCache
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DiskCacheTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val fs = FileSystem.SYSTEM

    /**
     * Each call builds a new DiskCache on the same folder, which is how the reopen check works;
     * Dispatchers.Unconfined starts any work dispatched on it on the calling thread.
     */
    private fun cache(maxSize: Long = 1024) =
        DiskCache(maxSize, folder.root.toOkioPath() / "cache", fs, Dispatchers.Unconfined)

    private fun DiskCache.put(key: String, metadata: String, data: String) {
        // edit returns null while the key is busy, and the !! turns that into a test failure here.
        val editor = edit(key)!!
        fs.write(editor.metadata) { writeUtf8(metadata) }
        fs.write(editor.data) { writeUtf8(data) }
        // snapshot() ends the edit and returns a snapshot, which is closed at once.
        editor.snapshot()!!.close()
    }

    @Test
    fun storesAndReadsBackAnEntry() {
        val cache = cache()
        assertNull(cache.get("https://example.com/a.png"))
        cache.put("https://example.com/a.png", "image/png", "pixels")

        cache.get("https://example.com/a.png")!!.use {
            assertEquals("image/png", fs.read(it.metadata) { readUtf8() })
            assertEquals("pixels", fs.read(it.data) { readUtf8() })
        }
        // a new cache on the same directory finds the entry
        cache().get("https://example.com/a.png")!!.use {
            assertEquals("pixels", fs.read(it.data) { readUtf8() })
        }
    }

    @Test
    fun editsAreExclusiveAndAbortStoresNothing() {
        val cache = cache()
        val editor = cache.edit("k")!!
        // While an editor is open for "k", a second edit of the same key gets null.
        assertNull(cache.edit("k"))
        fs.write(editor.data) { writeUtf8("half") }
        // abort discards the half-written data, and the key becomes free to edit again.
        editor.abort()
        assertNull(cache.get("k"))
        assertNotNull(cache.edit("k"))
    }

    @Test
    fun evictsTheLeastRecentlyUsedEntryPastMaxSize() {
        // With maxSize 10 and empty metadata, a and b at 5 bytes each fill the cache exactly.
        val cache = cache(maxSize = 10)
        cache.put("a", "", "12345")
        cache.put("b", "", "12345")
        // Reading a makes b the least recently used entry.
        cache.get("a")!!.close()
        // c raises the total to 15, which is over 10, so b is evicted and a and c remain at 10.
        cache.put("c", "", "12345")

        assertNull(cache.get("b"))
        assertNotNull(cache.get("a"))
        assertNotNull(cache.get("c"))
    }
}
