/*
 * Checks small helpers: TextNormalizer's case folding and trimming, fixed results of
 * SemanticVersion, InteractionType, ArrayUtils and LazySetHolder, and drawableSize and
 * mainHandler. It runs under Robolectric because Bitmap, drawables and the main Looper need
 * Android classes.
 */
package com.peldavex.skapp

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.compose.ui.geometry.Size
import androidx.test.core.app.ApplicationProvider
import app.errorreporting.InteractionType
import app.errorreporting.SemanticVersion
import app.model.ArrayUtils
import app.state.LazySetHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import text.TextNormalizer
import ui.drawable.drawableSize
import ui.drawable.mainHandler
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun textNormalizerLowerCasesInEnglishAndTrims() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("tr"))
        try {
            assertEquals("title", TextNormalizer.normalize("TITLE"))
        } finally {
            // The default locale is process-wide, so it is restored even when the assertion fails.
            Locale.setDefault(saved)
        }
        assertEquals("", TextNormalizer.normalize(null))
        // Both calls lower-case; with true the spaces stay, with false they are trimmed.
        assertEquals(" ab ", TextNormalizer.normalize(" AB ", true))
        assertEquals("ab", TextNormalizer.normalize(" AB ", false))
    }

    @Test
    fun leftoverHelpers() {
        val version = SemanticVersion()
        assertEquals(listOf(2, 2, 2), listOf(version.major(), version.minor(), version.patch()))
        // The ranking runs in reverse: 1 gives 3 and 3 gives 1.
        assertEquals(listOf(3, 2, 1), (1..3).map { InteractionType.priorityOf(it) })
        assertEquals("AUTO", InteractionType.typeName(2))
        assertArrayEquals(intArrayOf(1, 2), ArrayUtils.copyPrefix(2))
        assertSame(LazySetHolder.getEmptySet(), LazySetHolder.getEmptySet())
        assertNull(LazySetHolder.getEmptySet().value)
    }

    @Test
    fun drawableSizeAndMainHandler() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // DENSITY_NONE stops density scaling, so the drawable's size is the bitmap's 3 by 2
        // pixels.
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { density = Bitmap.DENSITY_NONE }
        assertEquals(Size(3f, 2f), drawableSize(BitmapDrawable(context.resources, bitmap)))
        // A ColorDrawable has no intrinsic size, and drawableSize maps that to Size.Unspecified.
        assertEquals(Size.Unspecified, drawableSize(ColorDrawable(0)))
        assertSame(Looper.getMainLooper(), mainHandler().looper)
    }
}
