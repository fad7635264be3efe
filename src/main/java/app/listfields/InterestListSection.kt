/*
 * Interest list section reporting its count, eight by default, as the view type.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class InterestListSection @JvmOverloads constructor(
        private val count: Int = 8
) : Section(SectionType.INTEREST_LIST), ViewTypeProvider {

    override fun getViewType(): Int =
        count

}
