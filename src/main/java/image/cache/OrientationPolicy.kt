/*
 * A single-method interface, so callers can pass a lambda over the MIME type.
 */
package image.cache

/** Decides which content types are read for EXIF orientation. */
fun interface OrientationPolicy {
    fun supportsExif(mimeType: String): Boolean
}
