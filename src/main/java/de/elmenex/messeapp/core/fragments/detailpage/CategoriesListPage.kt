/*
 * Shows, as a detail-page block, the categories bound to one entity, limited to those under a
 * given set of root categories. The constructor reads the category type from fieldGetter and sets
 * up a CategoryItemBinder that supplies the layout, the binding and the click handling for every
 * cell. It also opens a CategoryPersistence, which close() releases after the base class closes.
 * Items are sorted and filtered once, on the first getItems call, and the show-all target reopens
 * the same roots and entity as a full list.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import app.badge.Category
import app.badge.CategoryPersistence
import app.badge.CategoryRef
import app.badge.CategoryType
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import app.exhibitor.cells.CategoryItemBinder
import app.list.BaseListFragment
import app.listfields.CategoryListSection
import app.listfields.Section
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

class CategoriesListPage(
    private val fieldGetter: EnumValueMapper<CategoryListField, Any?>,
    private val rootCategories: List<Category>
) : BlockListPage<CategoryListSection, CategoryRef>() {

    companion object {}

    enum class CategoryListField {
        ENTITY_NAME,
        CATEGORY_TYPE,
        CATEGORY_BINDINGS
    }

    /**
     * The CATEGORY_TYPE field must hold a CategoryType; anything else fails here, while the page
     * is being constructed.
     */
    private val categoryType: CategoryType = getValue(fieldGetter, CategoryListField.CATEGORY_TYPE) as CategoryType

    private val singleRoot = rootCategories.size == 1

    private val categoryPersistence: CategoryPersistence = CategoryPersistence.builder().build()

    private val categoryHelper = CategoryItemBinder(pageManager).apply {
        persistenceHelper = categoryPersistence
        listCategoryType = categoryType
        hiddenIds = rootCategories.map { it.id }.toSet()
        badgeEnabled = true
    }

    // keeps bindings below one of the root categories; a root itself only when there are several roots
    private val bindings: Lazy<List<CategoryRef>> = lazy {
        (getValue(fieldGetter, CategoryListField.CATEGORY_BINDINGS) as List<CategoryRef>)
            .sortedWith(CategoryOrderComparator())
            .mapNotNull {
                // Example with roots {A}: a binding to A is dropped, because the walk below starts
                // at A's parent, while a binding to C under A > B > C is kept once the walk
                // reaches A. With roots {A, D}, a binding to A returns at once.
                val category = it.category
                if (rootCategories.contains(category) && !singleRoot)
                    return@mapNotNull it

                var parent = category.parentCategory
                while (parent != null) {
                    if (rootCategories.contains(parent))
                        return@mapNotNull it

                    parent = parent.parentCategory
                }
                null
            }
    }

    override fun getBlockType() = Section.SectionType.CATEGORY_LIST

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String {
        // With one root, its title is used, falling back to the generic string if that title is
        // null; several roots always get the generic string.
        return (if (singleRoot) rootCategories[0].title else null)
            ?: CoreUtils.getString(R.string.detail_block_list_category)
    }

    override fun getCellLayoutId(entity: CategoryRef): Int {
        return categoryHelper.layoutId
    }

    override fun bindCell(cellView: View, entity: CategoryRef) {
        categoryHelper.bind(cellView, entity.category)
    }

    override fun onCellClick(view: View, entity: CategoryRef) {
        categoryHelper.onClick(view, entity.category)
    }

    override fun getItems() = bindings.value

    override fun getShowAllTarget(): BaseListFragment<*> {
        val entityName = getValue(fieldGetter, CategoryListField.ENTITY_NAME) as String?
        val builder = pageManager.categoriesListPageItem()
            .setCategoryType(categoryType)
            .setRootCategoryIds(*rootCategories.map { it.id }.toList().toTypedArray())
            .setCategorizedItemId(entityId)
            .setSortDescending(true)
        // A single root gives a title of the form "Root: Entity"; otherwise the title matches the
        // block's section title.
        val title = if (singleRoot) {
            "${rootCategories[0].title}: $entityName"
        } else {
            getSectionTitle(contentType)
        }
        return builder.withTitle(title, entityName).build()
    }

    override fun close() {
        super.close()
        categoryPersistence.close()
    }
}
