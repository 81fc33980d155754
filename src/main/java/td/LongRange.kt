/*
 * A Long progression with step 1 that also acts as a ClosedRange, where membership and emptiness
 * are tested against first and last.
 */
package td

/**
 * A range of values of type `Long`.
 */
public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1), ClosedRange<Long> {
    override val start: Long get() = first
    override val endInclusive: Long get() = last

    override fun contains(value: Long): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean = other is LongRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    /**
     * Each Long is folded to 32 bits by XOR-ing it with its upper half, then the two are combined
     * as 31 * a + b and cut to an Int; every empty range hashes to -1, matching equals.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()
    override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Long. */
        public val EMPTY: LongRange = LongRange(1, 0)
    }
}
