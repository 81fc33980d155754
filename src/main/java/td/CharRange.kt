/*
 * A Char progression with step 1 that also acts as a ClosedRange, where start and endInclusive are
 * read from first and last.
 */
package td

/**
 * A range of values of type `Char`.
 */
public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1), ClosedRange<Char> {
    override val start: Char get() = first
    override val endInclusive: Char get() = last

    override fun contains(value: Char): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * Every empty range equals every other empty range, so 'b'..'a' equals EMPTY, and each returns
     * -1 as its hash to match.
     */
    override fun equals(other: Any?): Boolean = other is CharRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first.code + last.code)
    override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Char. */
        public val EMPTY: CharRange = CharRange('\u0001', '\u0000')
    }
}
