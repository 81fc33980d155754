package ui.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.compose.ui.geometry.Size

/**
 * NONE mode skips locking, so concurrent first calls may build separate Handlers.
 */
private val mainHandlerLazy: Lazy<Handler> = lazy(LazyThreadSafetyMode.NONE, MainHandlerSupplier)

/**
 * Returns the size built from the drawable's intrinsic width and height, or the fallback
 * value [Size.Unspecified] when either dimension is negative.
 */
fun drawableSize(drawable: Drawable): Size {
    // Drawables with no intrinsic size report a negative dimension, which selects the fallback.
    return if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
        Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }
}

/**
 * Returns a lazily created main-thread [Handler].
 */
fun mainHandler(): Handler {
    return mainHandlerLazy.value
}
