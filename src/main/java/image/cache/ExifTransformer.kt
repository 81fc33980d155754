package image.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.graphics.createBitmap
import androidx.exifinterface.media.ExifInterface

import okio.BufferedSource

import util.safeConfig

object ExifTransformer {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Reads the orientation from a source.
     *
     * @param mimeType The content type of the source.
     * @param source The source.
     * @param policy Decides whether the content type supports EXIF.
     * @return The orientation of the source. [Orientation.UNDEFINED] if the content type does not support EXIF.
     */
    fun readOrientation(mimeType: String, source: BufferedSource, policy: OrientationPolicy): Orientation =
        if (policy.supportsExif(mimeType)) {
            // Reads through a peeked view, so EXIF parsing consumes none of the source's bytes and
            // the image can still be decoded from the start.
            val exif = ExifInterface(InputStreamSource(source.peek().inputStream()))
            Orientation(exif.isFlipped, exif.rotationDegrees)
        } else {
            Orientation.UNDEFINED
        }

    /**
     * Applies the orientation to the given source bitmap.
     *
     * @param bitmap The source bitmap.
     * @param orientation The orientation to apply.
     * @return The transformed bitmap.
     */
    fun applyOrientation(bitmap: Bitmap, orientation: Orientation): Bitmap {
        if (!orientation.isFlipped && !orientation.isRotated) {
            return bitmap
        }
        val matrix = Matrix().apply {
            val x = bitmap.width / 2f
            val y = bitmap.height / 2f
            if (orientation.isFlipped) {
                postScale(-1f, 1f, x, y)
            }
            if (orientation.isRotated) {
                postRotate(orientation.rotation, x, y)
            }

            // Translate the rect back to the origin.
            val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            // Finds where the flip and rotation moved the bounds. Example: a 100x50 bitmap rotated
            // 90 degrees about (50, 25) maps to left 25, top -25, so it is shifted by (-25, 25).
            mapRect(rect)
            if (rect.left != 0f || rect.top != 0f) {
                postTranslate(-rect.left, -rect.top)
            }
        }

        // Swap the width and height when the orientation turns the image sideways.
        val outputBitmap = if (orientation.swapsSides) {
            createBitmap(bitmap.height, bitmap.width, bitmap.safeConfig)
        } else {
            createBitmap(bitmap.width, bitmap.height, bitmap.safeConfig)
        }

        Canvas(outputBitmap).drawBitmap(bitmap, matrix, paint)
        // The input is recycled on this path only; callers must use the returned bitmap.
        bitmap.recycle()

        return outputBitmap
    }
}
