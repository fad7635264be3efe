/*
 * Builds a single CategoryList section from an entity's categories, handing the limit (3 by
 * default) to the list as its viewType.
 */
package app.sections

import app.badge.Category
import ui.sections.CategoryList

class ItemsSection(private val limit : Int = 3) : SectionBlock.TypedSectionBlock<ItemsSection.ItemsData>() {

    /**
     * The result always has one element, even when items is empty.
     */
    override fun doCreateSections(data: ItemsData): List<CategoryList> {

        return listOf(
                CategoryList(viewType = limit, data = data)
        )
    }

    data class ItemsData(
            val entityId: String,
            val sectionTitle: String,
            val items: List<Category>
    ) : SectionData {
        override fun toString(): String = "Data(entityId=$entityId, sectionTitle=$sectionTitle, items=$items)"
    }
}
