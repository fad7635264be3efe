/*
 * Person lists section that carries two independent counts.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class PersonListsSection @JvmOverloads constructor(
        private val primaryCount: Int = 5,
        private val secondaryCount: Int = 3
) : Section(SectionType.PERSON_LISTS), ViewTypeProvider {

    val count
        get() = primaryCount

    /**
     * Returns the secondary count, three by default, not the primary count of five that count
     * exposes.
     */
    override fun getViewType(): Int =
        secondaryCount

}
