/*
 * Base class for Int progressions: it checks the step and fixes the last element at construction,
 * so that iterators can stop on equality.
 */
package td

/**
 * A progression of values of type `Int`.
 */
public abstract class IntProgression
public constructor(start: Int, endInclusive: Int, step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Negating Int.MIN_VALUE overflows back to itself, which would break the -step arithmetic
        // used for negative steps.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Int = start

    /**
     * The last element in the progression.
     */
    public val last: Int = getProgressionLastElement(start, endInclusive, step)

    // Kept only to hand to each new iterator.
    private val step: Int = step

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
