/*
 * Checks the image cache's EXIF handling and its snapshots under Robolectric. One test writes a
 * small JPEG and stamps a quarter-turn orientation into its EXIF data. It reads that orientation
 * back through a buffered source without consuming any bytes, then rotates a fresh bitmap with it
 * and checks the result. The other test checks that both kinds of snapshot hand out their data
 * until closed and throw once closed.
 */
package com.peldavex.skapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import image.cache.ExifTransformer
import image.cache.ofFile
import image.cache.ofSource
import okio.Buffer
import okio.Path.Companion.toOkioPath
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCacheTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A 4x2 bitmap: left half red, right half blue. */
    private fun redBlue(): Bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).apply {
        // Columns 0 and 1 are red and columns 2 and 3 are blue, so the colour at a corner after
        // rotating shows which way the image turned.
        for (x in 0 until 4) for (y in 0 until 2) setPixel(x, y, if (x < 2) Color.RED else Color.BLUE)
    }

    @Test
    fun exifOrientationIsReadAndRotatesTheBitmap() {
        val jpeg = File(context.cacheDir, "rotated.jpg")
        jpeg.outputStream().use { redBlue().compress(Bitmap.CompressFormat.JPEG, 100, it) }
        ExifInterface(jpeg).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            // saveAttributes rewrites the file, so the orientation is on disk before the source is
            // opened below.
            saveAttributes()
        }
        val source = jpeg.source().buffer()

        // The lambda decides which MIME types are read for EXIF. A PNG type fails it and gives no
        // rotation, as the check two lines down shows.
        val orientation = ExifTransformer.readOrientation("image/jpeg", source) { it == "image/jpeg" }
        assertFalse(orientation.isFlipped)
        assertEquals(90, orientation.rotationDegrees)
        // nothing of the source was consumed
        assertEquals(jpeg.length(), source.readByteArray().size.toLong())
        assertEquals(0, ExifTransformer.readOrientation("image/png", Buffer()) { it == "image/jpeg" }.rotationDegrees)

        val input = redBlue()
        val rotated = ExifTransformer.applyOrientation(input, orientation)
        // A 4x2 image turned by 90 degrees becomes 2 wide and 4 high.
        assertEquals(2, rotated.width)
        assertEquals(4, rotated.height)
        // a quarter turn clockwise brings the left (red) half to the top
        assertEquals(Color.RED, rotated.getPixel(0, 0))
        assertEquals(Color.BLUE, rotated.getPixel(1, 3))
        // applyOrientation recycles the bitmap it was given, so a caller must not use the input
        // afterwards.
        assertTrue(input.isRecycled)
    }

    @Test
    fun snapshotsHandOutTheirDataUntilClosed() {
        val file = File(context.cacheDir, "data.bin").apply { writeText("cached bytes") }
        val fileSnapshot = ofSource(file.toOkioPath())
        assertEquals("cached bytes", fileSnapshot.source.readUtf8())
        fileSnapshot.close()
        // Reading source after close throws, and runCatching turns that into a failure result
        // instead of ending the test.
        assertTrue(runCatching { fileSnapshot.source }.isFailure)

        val buffer = Buffer().writeUtf8("open source")
        val sourceSnapshot = ofFile(buffer, context)
        // A snapshot over an open source hands back that very object.
        assertSame(buffer, sourceSnapshot.source)
        sourceSnapshot.close()
        assertTrue(runCatching { sourceSnapshot.source }.isFailure)
    }
}
