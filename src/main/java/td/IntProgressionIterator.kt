/*
 * Steps from first towards last and stops when it reaches last exactly.
 */
package td

/**
 * An iterator over a progression of values of type `Int`.
 */
public class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement: Int = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * For an empty range, e.g. 5 to 1 with step 1, hasNext starts false and next equals last, so
     * the first nextInt throws.
     */
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Stopping on equality means next never moves past last, so it cannot overflow near
        // Int.MAX_VALUE.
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
