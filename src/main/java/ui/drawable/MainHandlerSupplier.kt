/*
 * Supplies a Handler bound to the main looper; it serves as the lazy initializer for mainHandler.
 */
package ui.drawable

import android.os.Handler
import android.os.Looper

internal object MainHandlerSupplier : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
