/*
 * Trademark list section whose view type is a column count chosen by its home layout, list or
 * carousel.
 */
package app.listfields

import app.detail3.ViewTypeProvider
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.AppConfig.HomeLayout

class TrademarkListSection @JvmOverloads constructor(
    displayMode: HomeLayout? = null,
    listColumns: Int = 3,
    carouselColumns: Int = 20
) : Section(SectionType.TRADEMARK_LIST), ViewTypeProvider {

    /**
     * Resolved on first access; a null argument falls back to the configured home layout.
     */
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
