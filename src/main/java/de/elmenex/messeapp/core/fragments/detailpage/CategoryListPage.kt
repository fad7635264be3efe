/*
 * Shows the categories bound to an entity as a capped set of name chips, laid out by a
 * ConstraintLayout Flow helper, with a show-all link when more exist. The category type, the
 * bindings and the entity name are read through the injected mapper under CategoryListField keys.
 * The type is read at construction, and the bindings are read lazily on first use and sorted by
 * order key. Each call to setupViews rebuilds the chips. A chip opens a list page filtered by its
 * category, picked by the category's type, and the link opens a chips list page for the whole
 * type.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.badge.Category
import app.badge.CategoryRef
import app.badge.CategoryType
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.listfields.CategoryListSection
import app.listfields.Section
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Comparator
import java.util.Locale

class CategoryListPage(private val fieldGetter: EnumValueMapper<CategoriesListPage.CategoryListField, Any?>) : TitledBlock<CategoryListSection>(R.layout.detail_block_category_list) {

    private val pageManager = App.component.getUserStore()

    /**
     * Read eagerly at construction; null if the field is missing, the cast fails if it is not a CategoryType.
     */
    private val categoryType = getValue<_, _, Any?>(fieldGetter, CategoriesListPage.CategoryListField.CATEGORY_TYPE) as CategoryType?

    val categories: List<CategoryRef> by lazy {
        // The mapped value must be a non-null Iterable of CategoryRef, or the cast throws on first
        // access. Lowercasing with Locale.ROOT makes the order independent of device language, so
        // order keys "b", "A", "c" sort as A, b, c.
        @Suppress("UNCHECKED_CAST")
        getValue<_, _, Any?>(fieldGetter, CategoriesListPage.CategoryListField.CATEGORY_BINDINGS)
            .let { it as Iterable<CategoryRef> }
            .sortedWith(Comparator { lhs, rhs ->
                compareValues(
                    lhs.category.orderKey.lowercase(Locale.ROOT),
                    rhs.category.orderKey.lowercase(Locale.ROOT)
                )
            })
    }

    override fun getSectionTitle(detailPageType: DetailType): String {
        return CoreUtils.getString(R.string.detail_block_list_category)
    }

    override fun getBlockType(): Section.SectionType {
        return Section.SectionType.CATEGORY_LIST
    }

    /**
     * Only the name is bound; the click handling is attached by setupViews.
     */
    fun bindCell(cellView: View, entity: CategoryRef) {
        cellView.findViewById<TextView>(R.id.category_name).text = entity.category.name
    }

    override fun setupViews(detailPageType: DetailType?): Boolean {
        super.setupViews(detailPageType)
        val layoutInflater = CoreUtils.getLayoutInflater(activity)
        val showAllLinkTextView = blockView.findViewById<TextView>(R.id.detail_block_show_all)
        val container = blockView.findViewById<ConstraintLayout>(R.id.category_container)
        val helper = blockView.findViewById<Flow>(R.id.category_flow)

        // the first child stays, all cells after it are removed
        container.removeViews(1, container.childCount - 1)

        val allCategories: List<CategoryRef> = categories
        val numCategories = allCategories.size
        // The view type caps the number of chips. For example, with 10 categories and a view type
        // of 4, four chips are built and the link reports 10.
        val maxViewSize = numCategories.coerceAtMost(data.getViewType())
        // This local shadows the categories property, so from here on categories means the capped
        // sublist.
        val categories = allCategories.subList(0, maxViewSize)

        categories.forEach { category ->
            val cell = layoutInflater.inflate(R.layout.category_cell, container, false)
            // Flow refers to its children by view id, so each chip needs its own id before it is
            // added to the helper.
            cell.id = View.generateViewId()
            bindCell(cell, category)
            // Only the name view reacts to clicks, not the whole cell.
            cell.findViewById<View>(R.id.category_name).setOnClickListener {
                openCategory(category.category)
            }
            // The cell joins the container first and is then registered with the Flow helper that
            // positions it.
            container.addView(cell)
            helper.addView(cell)
        }

        // With no categories the block is hidden, and the link is left untouched.
        if (categories.isEmpty()) {
            blockView.hide()
        } else {
            blockView.show()
            updateShowAllLink(showAllLinkTextView, numCategories, categories.size)
        }

        return true
    }

    override fun close() {
    }

    /**
     * Sets text and OnClickListener of the show all link that opens the list of all categories
     * if there are more entities than shown.
     *
     * @param showAllLinkTextView  TextView that is set visible when there are more items than shown
     * @param numTotalCategories   total number of available entities
     * @param numCategoriesShown   number of items shown inside the view
     */
    private fun updateShowAllLink(showAllLinkTextView: TextView, numTotalCategories: Int, numCategoriesShown: Int) {
        val type = categoryType
        // Without a category type the link stays hidden, even when categories were cut off,
        // because the target page needs the type.
        if (type != null && numCategoriesShown < numTotalCategories) {
            // Unlike entityId and contentType, the entity name is read now, when the link is set
            // up, and may be null.
            val title = getValue<_, _, Any?>(fieldGetter, CategoriesListPage.CategoryListField.ENTITY_NAME) as String?
            val text = CoreUtils.getString(R.string.detail_block_show)
            showAllLinkTextView.text = String.format(text, numTotalCategories)
            // entityId and contentType are read when the link is clicked, not when the
            // listener is set.
            showAllLinkTextView.setOnClickListener {
                pageManager.categoryChipsListPageItem()
                        .setCategoryType(type)
                        .setCategorizedItemId(entityId)
                        .withTitle(getSectionTitle(contentType), title)
                        .build()
                        .showPageIn()
            }
            showAllLinkTextView.show()
        } else {
            showAllLinkTextView.hide()
        }
    }

    private fun openCategory(category: Category) {
        // Each known type opens its own list page filtered by this category. EVENTDATE and
        // CUSTOM_ENTITY pass categoryId, STAND_BINDING uses withCategoryIds2, NEWS uses
        // withCategories, and the rest pass id. Any other type makes the click do nothing.
        when (category.type) {
            CategoryType.EXHIBITOR -> pageManager.exhibitorsListPageItem()
                    .withTitle(category.name).withCategoryIds(category.id).build().showPageIn()
            CategoryType.STAND_BINDING -> pageManager.standBindingsListPageItem()
                    .withTitle(category.name).withCategoryIds2(category.id).build().showPageIn()
            CategoryType.EVENT -> pageManager.eventsListPageItem()
                    .withTitle(category.name).withCategoryIds(category.id).build().showPageIn()
            CategoryType.EVENTDATE -> pageManager.eventDatesListPageItem()
                    .withTitle(category.name).setCategoryIds(category.categoryId).build().showPageIn()
            CategoryType.PRODUCT -> pageManager.productsListPageItem()
                    .withTitle(category.name).withCategoryIds(category.id).build().showPageIn()
            CategoryType.TRADEMARK -> pageManager.trademarksListPageItem()
                    .withTitle(category.name).withCategoryIds(category.id).build().showPageIn()
            CategoryType.NEWS -> pageManager.newsItemsListPageItem()
                    .withTitle(category.name).withCategories(category.id).build().showPageIn()
            CategoryType.CUSTOM_ENTITY -> pageManager.customEntitiesListPageItem()
                .withTitle(category.name).setCategoryId(category.categoryId).build().showPageIn()
            else -> {}
        }
    }
}
