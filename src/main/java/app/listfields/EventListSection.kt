/*
 * Event list section reporting its count, three by default, as the view type.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class EventListSection @JvmOverloads constructor(
        private val count: Int = 3
) : Section(SectionType.EVENT_LIST), ViewTypeProvider{

    override fun getViewType(): Int =
        count

}
