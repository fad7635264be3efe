/*
 * Builds the section list that shows a set of categories, either as list sections or as a single
 * chips section. The layout comes from the constructor or, if none is given, from the AppConfig
 * filter layout. The column count comes from the constructor or a per-layout default. In LIST mode
 * the config flag useDecimalSeparator decides between one section per root category and one
 * section for all of them. relatedEntityId is passed as the header title.
 */
package app.sections

import app.badge.Category
import app.badge.CategoryType
import de.elmenex.messeapp.core.AppConfig
import sections.Section
import ui.sections.CategoryChipsSection
import ui.sections.CategoryListSection

class CategorySection(
    private val relatedEntityId: String? = null,
    displayMode: AppConfig.FilterLayout? = null,
    columnCount: Int? = null,
    val contextName: String? = null
) : SectionBlock.TypedSectionBlock<CategorySection.Data>() {
    /**
     * Resolved on first access, not at construction, so the config is read only if no layout was
     * passed.
     */
    val displayMode by lazy { displayMode ?: AppConfig.getInstance().filterLayout }
    val columnCount by lazy {
        // Reads the resolved displayMode, so the default follows the config value: 20 for CHIPS, 3
        // for LIST. The when covers exactly the two enum values, so a new layout value needs its
        // own branch here.
        columnCount ?: when (this.displayMode) {
            AppConfig.FilterLayout.CHIPS -> 20
            AppConfig.FilterLayout.LIST -> 3
        }
    }

    override fun doCreateSections(data: Data): List<Section> =
        when (displayMode) {
            AppConfig.FilterLayout.LIST ->
                if (AppConfig.getInstance().useDecimalSeparator)
                    // Example: three root categories give three sections. Each gets a copy of Data
                    // whose rootCategories holds just that one root, while the other fields are
                    // shared unchanged.
                    data.rootCategories.map { rootCategory ->
                        CategoryListSection(
                            headerTitle = relatedEntityId,
                            layoutRes = columnCount,
                            data = data.copy(rootCategories = listOf(rootCategory))
                        )
                    }
                else
                    listOf(
                        CategoryListSection(
                            headerTitle = relatedEntityId,
                            layoutRes = columnCount,
                            data = data
                        )
                    )
            AppConfig.FilterLayout.CHIPS ->
                listOf(
                    CategoryChipsSection(
                        headerTitle = relatedEntityId,
                        maxVisible = columnCount,
                        data = data
                    )
                )
        }

    data class Data(
        val relatedEntityId: String,
        val rootCategories: List<Category>,
        val categoryType: CategoryType,
        val categories: List<Category>,
        val contextName: String?
    ) : SectionData
}
