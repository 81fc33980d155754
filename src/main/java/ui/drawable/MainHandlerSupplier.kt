package ui.drawable

import android.os.Handler
import android.os.Looper
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The Handler is bound to the main looper, so posted work runs there.
 */
internal object MainHandlerSupplier : Lambda<Handler>(0), Function0<Handler> {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
