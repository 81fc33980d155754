package ui.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import e1.l_2
import e1.m

/**
 * NONE mode skips locking, so concurrent first calls may build separate Handlers.
 */
private val mainHandlerLazy: Lazy<Handler> = lazy(LazyThreadSafetyMode.NONE, MainHandlerSupplier)

/**
 * Returns the size built from the drawable's intrinsic width and height, or the fallback
 * value from [e1.l_2] when either dimension is negative.
 */
fun drawableSize(drawable: Drawable): Long {
    // Drawables with no intrinsic size report a negative dimension, which selects the fallback.
    return if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
        m.a(drawable.intrinsicWidth, drawable.intrinsicHeight)
    } else {
        l_2.b.a()
    }
}

/**
 * Returns a lazily created main-thread [Handler].
 */
fun mainHandler(): Handler {
    return mainHandlerLazy.value
}
