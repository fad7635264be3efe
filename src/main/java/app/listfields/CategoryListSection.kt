package app.listfields

import app.detail3.ViewTypeProvider
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.AppConfig.FilterLayout

/**
 * Describes a category list section.
 *
 * @param displayMode The layout style used to display the category list; defaults to the configured filter layout.
 * @param listColumns The number of columns used in the list layout.
 * @param chipColumns The number of columns used in the chips layout.
 */
class CategoryListSection @JvmOverloads constructor(
    displayMode: FilterLayout? = null,
    listColumns: Int = 3,
    chipColumns: Int = 20
) : Section(SectionType.CATEGORY_LIST), ViewTypeProvider {

    /**
     * A null argument falls back to the configured filter layout, read on first access and cached,
     * so later config changes don't affect this section.
     */
    val displayMode: FilterLayout by lazy {
        displayMode ?: AppConfig.getInstance().filterLayout
    }

    /**
     * Exhaustive over FilterLayout; with defaults, LIST yields 3 and CHIPS yields 20.
     */
    private val columnCount: Int by lazy {
        when (this.displayMode) {
            FilterLayout.LIST -> listColumns
            FilterLayout.CHIPS -> chipColumns
        }
    }

    override fun getViewType(): Int =
        columnCount
}
