package core.range

/**
 * Represents a range of values (for example, numbers or characters).
 */
public interface ClosedRange<T: Comparable<T>> {
    /**
	 * The minimum value in the range.
	 */
    public val start: T

    /**
	 * The maximum value in the range (inclusive).
	 */
    public val endInclusive: T

    /**
	 * Checks whether the specified [value] belongs to the range.
	 */
     operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
	 * Checks whether the range is empty.
	 */
     fun isEmpty(): Boolean = start > endInclusive
}
