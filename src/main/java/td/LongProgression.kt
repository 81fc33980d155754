package td

/**
 * A progression of values of type `Long`.
 */
public abstract class LongProgression
public constructor(start: Long, endInclusive: Long, step: Long) : Iterable<Long> {
    init {
        // A zero step never advances. Long.MIN_VALUE is rejected because negating it overflows.
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Long = start

    /**
     * The last element in the progression.
     */
    public val last: Long = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    private val step: Long = step

    // Iteration stops at last, not at endInclusive.
    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    public companion object
}
