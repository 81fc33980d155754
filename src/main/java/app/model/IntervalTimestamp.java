/*
 * Holds two long values, start and end, as an immutable pair compared by value. equals matches
 * only another IntervalTimestamp with the same two numbers, and hashCode mixes the same two
 * fields, so equal objects hash equally in sets and maps. The constructor accepts any pair,
 * including one where start is greater than end.
 */
package app.model;

public final class IntervalTimestamp {
    public final long start;
    public final long end;

    public IntervalTimestamp(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof IntervalTimestamp) {
            IntervalTimestamp other = (IntervalTimestamp) o;
            return this.start == other.start && this.end == other.end;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Example: start 1 and end 2 give 1 * 31 + 2 = 33; larger products wrap around in int
        // arithmetic.
        return Long.hashCode(this.start) * 31 + Long.hashCode(this.end);
    }

    @Override
    public final String toString() {
        return "IntervalTimestamp(start=" + this.start + ", end=" + this.end + ")";
    }
}
