/*
 * Planning section reporting its count, ten by default, as the view type.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class PlanningSection @JvmOverloads constructor(
        private val count: Int = 10
) : Section(SectionType.PLANNING), ViewTypeProvider {

    override fun getViewType(): Int =
        count

}
