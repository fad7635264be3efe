package app.listfields

import app.detail3.ViewTypeProvider
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.AppConfig.HomeLayout
import de.elmenex.messeapp.core.tools.DetailLevel

/**
 * Describes a news list section.
 *
 * @param displayMode The layout style used to display the news; defaults to the configured home layout.
 * @param listColumns The number of columns used in the list layout.
 * @param carouselColumns The number of columns used in the carousel layout.
 * @param width The image width; defaults to [DetailLevel.LONG].
 * @param spacing The spacing; defaults to [DetailLevel.NONE].
 */
class NewsListSection @JvmOverloads constructor(
    displayMode: HomeLayout? = null,
    listColumns: Int = 3,
    carouselColumns: Int = 20,
    width: DetailLevel? = null,
    spacing: DetailLevel? = null
) : Section(SectionType.NEWS_LIST), ViewTypeProvider {

    /**
     * Null falls back to the configured home layout, read once on first access and then cached.
     */
    val displayMode by lazy {
        displayMode ?: AppConfig.getInstance().homeLayout
    }

    /**
     * Null means LONG; spacing below likewise defaults to NONE.
     */
    private val width: DetailLevel by lazy {
        width ?: DetailLevel.LONG
    }

    private val spacing: DetailLevel by lazy {
        spacing ?: DetailLevel.NONE
    }

    /**
     * With defaults, LIST yields 3 and CAROUSEL 20; the when must cover every HomeLayout constant.
     */
    private val columnCount: Int by lazy {
        when (this.displayMode) {
            HomeLayout.LIST -> listColumns
            HomeLayout.CAROUSEL -> carouselColumns
        }
    }

    /**
     * The view type equals the column count, so layouts with equal counts share one.
     */
    override fun getViewType(): Int =
        columnCount

}
