package image.cache

import java.io.FilterInputStream
import java.io.InputStream

/** The stream handed to ExifInterface. */
class InputStreamSource(delegate: InputStream) : FilterInputStream(delegate)
