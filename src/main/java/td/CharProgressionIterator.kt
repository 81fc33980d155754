package td

/**
 * An iterator over a progression of values of type `Char`.
 * @property step the number by which the value is incremented on each step.
 */
public class CharProgressionIterator(first: Char, last: Char, private val step: Int) : CharIterator() {
    private val finalElement: Int = last.code
    /**
     * The progression is empty when the step direction disagrees with the order of first and last.
     * next then starts at finalElement, so the first nextChar throws.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first.code else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // Iteration stops on reaching finalElement rather than stepping past it. This relies on
        // last being reachable from first in whole steps; e.g. 'a', 'e', step 2 yields a, c, e.
        if (value == finalElement) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
