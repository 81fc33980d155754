/*
 * Small extensions used around image caching: a bitmap config that is never null, quiet closing of
 * resources, and a cache directory that is made when missing.
 */
package util

import android.content.Context
import android.graphics.Bitmap
import java.io.Closeable
import java.io.File

/** The bitmap's config, or ARGB_8888 when it has none. */
val Bitmap.safeConfig: Bitmap.Config
    get() = config ?: Bitmap.Config.ARGB_8888

/** Closes, ignoring any exception but a RuntimeException. */
fun Closeable.closeQuietly() {
    // Checked exceptions such as IOException are dropped; RuntimeExceptions are rethrown, and
    // Errors pass through because they are not Exceptions.
    try {
        close()
    } catch (e: RuntimeException) {
        throw e
    } catch (_: Exception) {}
}

/** The cache directory, created if it is missing. */
val Context.safeCacheDir: File
    get() = cacheDir.apply { mkdirs() }
