package td

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * Empty ranges compare equal regardless of bounds, e.g. 5..2 equals EMPTY.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    /**
     * For example, 1..3 hashes to 31*1+3 = 34. Overflow wraps silently, and every empty range
     * hashes to -1.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)
    override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
