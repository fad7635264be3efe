package app.sequence

/**
 * Keeps items whose predicate result equals expected, so false drops the matches instead.
 */
internal class FilteringSequence<T>(
    private val source: Sequence<T>,
    private val expected: Boolean,
    private val predicate: (T)-> Boolean
) : Sequence<T> {

    override fun iterator() = object : Iterator<T> {
        private val iterator = source.iterator()
        // While -1, the source must be advanced first; repeated hasNext calls then reuse the
        // fetched item.
        private var nextState = -1 // -1 = unknown / 0 = unavailable / 1 = available
        private var nextItem: T? = null // next item to return, if available, null if not yet fetched

        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == expected) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext() // will change nextState
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1)
                calcNext() // will change nextState
            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as T

            // Clean next to avoid keeping reference on yielded instance
            nextItem = null
            // Reset so the following hasNext or next pulls a fresh item.
            nextState = -1
            return result
        }
    }


}
