package app.listfields

import app.detail3.ViewTypeProvider

/**
 * Stand list on a detail page.
 *
 * @param config The number of stands shown before the show-all link.
 */
class StandListSection @JvmOverloads constructor(
        val config: Int = 3
) : Section(SectionType.STAND_LIST), ViewTypeProvider {

    /**
     * The shown stand count doubles as the view type.
     */
    override fun getViewType(): Int =
        config
}
