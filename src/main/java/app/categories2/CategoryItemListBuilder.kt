/*
 * Collects a category type and a categorized item id through chained setters, then builds the
 * injected page and passes both values to it. If either setter was skipped, build throws
 * IllegalArgumentException.
 */
package app.categories2

import app.badge.CategoryType
import app.list.BaseListFragmentBuilder
import javax.inject.Inject
import javax.inject.Provider

class CategoryItemListBuilder @Inject constructor(
        pageItemProvider: Provider<CategoryItemListPage>):
        BaseListFragmentBuilder<CategoryItemListBuilder, CategoryItemListPage>(pageItemProvider) {

    private var categoryType: CategoryType? = null
    private var categorizedItemId: String? = null

    /**
     * The base page is built first and the checks run afterwards. A missing value throws here
     * rather than leaving the page's lateinit fields unset.
     */
    override fun build(): CategoryItemListPage {
        val pageItem = super.build()
        pageItem.categoryType = categoryType ?: throw IllegalArgumentException("category type must be set")
        pageItem.categorizedItemId = categorizedItemId ?: throw IllegalArgumentException("categorizedItemId must be set")
        return pageItem
    }

    fun setCategorizedItemId(categorizedItemId: String): CategoryItemListBuilder {
        this.categorizedItemId = categorizedItemId
        return this
    }

    fun setCategoryType(categoryType: CategoryType): CategoryItemListBuilder {
        this.categoryType = categoryType
        return this
    }
}
