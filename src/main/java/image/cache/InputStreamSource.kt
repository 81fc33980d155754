package image.cache

import java.io.FilterInputStream
import java.io.InputStream

/**
 * The stream handed to ExifInterface. ExifInterface reads available() as the length of the data,
 * while a buffered source reports only what it has buffered, so it reports a large value.
 */
class InputStreamSource(delegate: InputStream) : FilterInputStream(delegate) {
    override fun available(): Int = 1024 * 1024 * 1024
}
