/*
 * Function lists section reporting its count, three by default, as the view type.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class FunctionListsSection @JvmOverloads constructor(
        private val count: Int = 3
) : Section(SectionType.FUNCTION_LISTS), ViewTypeProvider  {

    override fun getViewType(): Int =
        count

}
