package core.range

/**
 * A range of values of type `Int`.
 *
 * This range is inclusive as in [first, last].
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    public override fun contains(value: Int): Boolean = first <= value && value <= last

    public override fun isEmpty(): Boolean = first > last

    /**
     * Every empty range equals every other regardless of bounds, so IntRange(5, 2) equals EMPTY,
     * which is IntRange(1, 0).
     */
    public override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * All empty ranges hash to -1, keeping hashCode consistent with equals.
     */
    public override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    public override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
