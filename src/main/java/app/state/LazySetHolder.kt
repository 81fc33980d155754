/*
 * Keeps one ValueFlow built from a null-returning lambda, and getEmptySet always returns that
 * instance.
 */
package app.state

import app.runtime.FlowFactory
import app.runtime.ValueFlow

object LazySetHolder {

    private val emptySet: ValueFlow<Set<String>?> = FlowFactory.create { null }

    fun getEmptySet(): ValueFlow<Set<String>?> = emptySet
}
