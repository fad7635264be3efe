/*
 * Description section whose view type is its count, four unless given otherwise.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class DescriptionSection @JvmOverloads constructor(
        private val count: Int = 4
) : Section(SectionType.DESCRIPTION), ViewTypeProvider {

    override fun getViewType(): Int =
        count

}
