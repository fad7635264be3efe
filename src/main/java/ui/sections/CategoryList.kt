/*
 * Shows a titled list of categories from an ItemsData bundle, setting each cell's title text and
 * hiding its description. It also supplies a navigator to a full category list page. The section
 * title serves both as the displayed title and as the key returned by getKey, and the item list is
 * read once at construction.
 */
package ui.sections

import android.view.View
import android.widget.TextView
import app.badge.Category
import app.badge.CategoryType
import app.categories2.CategoryListPresenter
import app.sections.ItemsSection.ItemsData
import app2.R
import sections.ListSection

class CategoryList(
        id: String? = null,
        viewType: Int,
        private val data: ItemsData
) : ListSection<Category>(id, viewType) {

    private val key: String = data.sectionTitle
    override val title: String get() = key

    private val categories: List<Category> = data.items


    override val items: List<Category> get() {
        return this.categories
    }

    /**
     * Builds a match-type category list page that is scoped to the section's entity id and given
     * the same title as this section.
     */
    override fun getNavigator(): CategoryListPresenter {
        return this.pageManager.categoriesListPageItem()
                .setCategoryType(CategoryType.MATCH)
                .setCategoryId(this.data.entityId)
                .withTitle(this.data.sectionTitle)
                .build()
    }

    override fun onCellClicked(view: View, entity: Category) {
    }

    override fun bindCell(cellView: View, entity: Category) {
        val textTitle = cellView.findViewById<TextView>(R.id.category_title)
        val textDescription = cellView.findViewById<TextView>(R.id.category_description)
        textTitle.setText(entity.title)
        textDescription.visibility = View.GONE
    }


    override fun getCellLayoutFor(entity: Category): Int {

        return R.layout.category_cell
    }

    fun getKey(): String {
        return this.key
    }

    companion object
}
