/*
 * Holds one page of tagged match items, page count and more-flag.
 */
package app.chat

import person.TaggedValue

class MatchListResult(
    val matchItems: List<TaggedValue<*>>,
    val page: Int,
    val pageCount: Int,
    val hasMore: Boolean
)
