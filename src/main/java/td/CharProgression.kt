package td

/**
 * A progression of values of type [Char].
 */
public abstract class CharProgression
public constructor(start: Char, endInclusive: Char, step: Int) : Iterable<Char> {
    init {
        // A zero step never advances. Int.MIN_VALUE is rejected because negating it overflows.
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Char = start

    /**
     * The last element in the progression.
     */
    public val last: Char = getProgressionLastElement(start.code, endInclusive.code, step).toChar()

    /**
     * The step of the progression.
     */
    private val step: Int = step

    // Iteration stops at last, not at endInclusive.
    override fun iterator(): CharIterator = CharProgressionIterator(first, last, step)

    public companion object
}
