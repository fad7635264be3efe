package app.listfields

import app.detail3.ViewTypeProvider
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.AppConfig.HomeLayout

/**
 * The products block of a detail page: a cell list or a carousel, after the home layout unless
 * one is given.
 */
class ProductsListPageModel @JvmOverloads constructor(
    displayMode: HomeLayout? = null,
    listColumns: Int = 3,
    carouselColumns: Int = 20
) : Section(SectionType.PRODUCT_LIST), ViewTypeProvider {

    val displayMode: HomeLayout by lazy {
        displayMode ?: AppConfig.getInstance().homeLayout
    }

    private val columnCount: Int by lazy {
        when (this.displayMode) {
            HomeLayout.LIST -> listColumns
            HomeLayout.CAROUSEL -> carouselColumns
        }
    }

    override fun getViewType(): Int =
        columnCount
}
