/*
 * Names the five list orderings, each pairing lexicographical or chronological order with a
 * grouping, and parses them from strings.
 */
package de.elmenex.messeapp.core.list

enum class SortOrder {
  LEXICOGRAPHICAL_GROUP_NONE,
  LEXICOGRAPHICAL_GROUP_BY_INITIAL,
  CHRONOLOGICAL_GROUP_NONE,
  CHRONOLOGICAL_GROUP_BY_DAY,
  CHRONOLOGICAL_GROUP_BY_MONTH;

  /**
   * Both properties use when without else, so a new value does not compile until each covers it.
   */
  val isChronological: Boolean
    get() =
      when (this) {
        LEXICOGRAPHICAL_GROUP_NONE -> false
        LEXICOGRAPHICAL_GROUP_BY_INITIAL -> false
        CHRONOLOGICAL_GROUP_NONE -> true
        CHRONOLOGICAL_GROUP_BY_DAY -> true
        CHRONOLOGICAL_GROUP_BY_MONTH -> true
    }

  /**
   * True only for the two GROUP_NONE values.
   */
  val isUngrouped: Boolean
    get() =
      when (this) {
        LEXICOGRAPHICAL_GROUP_NONE -> true
        LEXICOGRAPHICAL_GROUP_BY_INITIAL -> false
        CHRONOLOGICAL_GROUP_NONE -> true
        CHRONOLOGICAL_GROUP_BY_DAY -> false
        CHRONOLOGICAL_GROUP_BY_MONTH -> false
    }

  companion object {
    fun fromString(sortOrderStringRep: String): SortOrder {
      // Matching ignores case and the short forms pick grouped orders: "Chronological" lowercases
      // to "chronological" and gives CHRONOLOGICAL_GROUP_BY_DAY. Any other string throws
      // IllegalArgumentException.
      return when (sortOrderStringRep.lowercase()) {
        "lexicographicalgroupnone" -> LEXICOGRAPHICAL_GROUP_NONE
        "lexicographicalgroupbyinitial", "lexicographical" -> LEXICOGRAPHICAL_GROUP_BY_INITIAL
        "chronologicalgroupnone" -> CHRONOLOGICAL_GROUP_NONE
        "chronologicalgroupbyday", "chronological" -> CHRONOLOGICAL_GROUP_BY_DAY
        "chronologicalgroupbymonth" -> CHRONOLOGICAL_GROUP_BY_MONTH
        else -> throw IllegalArgumentException("illegal sort order: $sortOrderStringRep")}
    }

  }
}
