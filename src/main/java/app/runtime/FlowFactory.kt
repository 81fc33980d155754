/*
 * Creates state flows typed read-only; initial runs once, at creation, and its result is the
 * starting value.
 */
package app.runtime

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A flow that holds one current value. */
typealias ValueFlow<T> = StateFlow<T>

object FlowFactory {
    /** A flow whose value starts as what [initial] returns. */
    fun <T> create(initial: () -> T): ValueFlow<T> = MutableStateFlow(initial())
}
