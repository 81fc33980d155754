/*
 * The Long counterpart of the Int iterator, with the same stopping rule.
 */
package td

/**
 * An iterator over a progression of values of type `Long`.
 */
public class LongProgressionIterator(first: Long, last: Long, private val step: Long) : LongIterator() {
    private val finalElement: Long = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * An empty progression starts with hasNext false, so the first nextLong throws.
     */
    private var next: Long = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        // Ending on equality with last means next never moves past it, so it cannot overflow near
        // Long.MAX_VALUE.
        if (value == finalElement) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
