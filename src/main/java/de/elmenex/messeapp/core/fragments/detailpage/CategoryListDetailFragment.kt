/*
 * Binds the root categories of the category type read from fieldGetter into this block through
 * CategoriesListPage instances, each of which gets the block's data before it is bound to the
 * activity, page, container and saved state.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import app.badge.CategoryType
import de.elmenex.messeapp.core.AppConfig
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.listfields.CategoryListSection
import app.listfields.Section
import app.realm2.RealmUtils

class CategoryListDetailFragment(private val fieldGetter: EnumValueMapper<CategoriesListPage.CategoryListField, Any?>)
    : BaseDetailBlock<CategoryListSection>() {

    override fun getBlockType() = Section.SectionType.CATEGORY_LIST

    override fun setupViews(detailPageType: DetailType): Boolean {
        val categoryType = getValue(fieldGetter, CategoriesListPage.CategoryListField.CATEGORY_TYPE) as CategoryType?
        val categories = RealmUtils.getRootCategories(activity.topicRealm, categoryType, true)

        // With three root categories, the flag set gives three single-category pages in list
        // order; unset, one page holds all three.
        val pages = if (AppConfig.getInstance().useDecimalSeparator) {
            categories.map { CategoriesListPage(fieldGetter, listOf(it)) }
        } else {
            listOf(CategoriesListPage(fieldGetter, categories))
        }

        pages.forEach {
            it.data = data
            it.bind(activity, page, container, savedState)
        }

        return true
    }

    override fun close() {}
}
