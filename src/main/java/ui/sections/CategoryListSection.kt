/*
 * Lists the categories that sit under the section's root categories, sorted by title regardless of
 * case, with a CategoryItemBinder drawing the cells and handling clicks. The init block settles
 * the title and the filtered list once, at construction, and items returns that same list
 * afterwards. With a single root, the root names the section and is left out of the list. With
 * several roots, the roots themselves are listed too. getNavigator builds the full category list
 * page, and onDestroy closes the persistence helper the binder reads from.
 */
package ui.sections

import android.view.View
import app.action.PageItem
import app.badge.Category
import app.badge.CategoryPersistence
import app.exhibitor.cells.CategoryItemBinder
import app.sections.CategorySection
import app2.App
import app2.R
import kotlin.collections.toSet
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.ListSection

class CategoryListSection(
    headerTitle: String? = null,
    title: String? = null,
    layoutRes: Int,
    val data: CategorySection.Data
) : ListSection<Category>(headerTitle, layoutRes) {
    /**
     * Created on first use from the current activity's realms; when there is no activity, null
     * realms are passed to the builder.
     */
    private val persistenceHelper: CategoryPersistence by lazy {
        val activity = App.component.getCurrentActivity()
        CategoryPersistence.builder()
            .setRealm(activity?.topicRealm)
            .setDefaultRealm(activity?.defaultRealm)
            .build()
    }
    private val categoryAdapter by lazy {
        CategoryItemBinder(pageManager).also {
            it.persistenceHelper = persistenceHelper
            it.listCategoryType = data.categoryType
            // The root ids are handed to the binder as hidden ids.
            it.hiddenIds = data.rootCategories.map { root -> root.id }.toSet()
            it.badgeEnabled = true
        }
    }
    /**
     * Assigned in init, where the bare name title means the constructor parameter and this.title
     * means this property.
     */
    override val title: String

    /**
     * Declared above init because initializers run in source order, and init reads this value.
     */
    private val hasSingleRoot = data.rootCategories.size == 1
    private val categories: List<Category>
    init {
        this.title = if (hasSingleRoot) {
            data.rootCategories[0].title
        } else {
            title ?: CoreUtils.getString(R.string.category_list_title)
        }

        // Example: roots A and B, with A1 under A, give A, A1, B; a single root A with A1, A2 and
        // A1x under A1 gives A1, A1x, A2.
        categories = data.categories
            .sortedWith(CategoryOrderComparator())
            .mapNotNull {  category ->
                if (data.rootCategories.contains(category) && !hasSingleRoot) {
                    // with several roots the root categories themselves are listed
                    return@mapNotNull category
                }
                var parentCategory = category.parentCategory

                // Walks up the ancestors until a category with no parent is reached.
                while (parentCategory != null) {
                    if (data.rootCategories.contains(parentCategory)) {
                        // categories below one of the roots are listed
                        return@mapNotNull category
                    }
                    parentCategory = parentCategory.parentCategory
                }
                // Categories outside every root's subtree are dropped.
                return@mapNotNull null
            }
    }

    override val items: List<Category> get() {
        return categories
    }

    override fun getNavigator(): PageItem {
        val rootCategorPageItems = data.rootCategories.map { it.id }
        // With one root, the root title is joined with the context name, so root Tools and context
        // Fair give "Tools: Fair".
        val title = if (hasSingleRoot) {
            "${data.rootCategories[0].title}: ${data.contextName}"
        } else {
            this.title
        }

        return pageManager.categoriesListPageItem()
            .setCategoryType(data.categoryType)
            .setRootCategoryIds(*rootCategorPageItems.toTypedArray())
            .setCategorizedItemId(data.relatedEntityId)
            .setSortDescending(true)
            .withTitle(title, data.contextName)
            .build()
    }

    override fun bindCell(cellView: View, entity: Category) {
        categoryAdapter.bind(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: Category) {
        categoryAdapter.onClick(view, entity)
    }

    override fun getCellLayoutFor(entity: Category): Int {
        return categoryAdapter.layoutId
    }

    override fun onDestroy() {
        persistenceHelper.close()
    }

    override fun createViewHolder(view: View): ListSection.Holder {
        return ListSection.Holder(view)
    }

    /**
     * Titles are compared lowercased, so apple sorts before Banana.
     */
    class CategoryOrderComparator : Comparator<Category> {
        override fun compare(o1: Category?, o2: Category?): Int {
            val title1 = o1!!.title.lowercase()
            val title2 = o2!!.title.lowercase()

            return compareValues(title1, title2)
        }
    }
}
