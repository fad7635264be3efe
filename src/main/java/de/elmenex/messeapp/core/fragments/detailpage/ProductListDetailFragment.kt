/*
 * Shows a product list block on a detail page, with the products, entity name and filter type all
 * read from fieldGetter by ProductListKey. Each cell gets the product's image and name, plus a
 * badge row built from its product categories and its favorite state. Tapping a cell opens that
 * product's detail page. The show-all target opens a products list page filtered by this page's
 * entityId as an exhibitor or a trademark.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app2.App
import app2.R
import app.badge.Category
import app.badge.CategoryType
import app.badge.RealmBaseModel
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.list.BaseListFragment
import app.listfields.ProductsListPageModel
import app.listfields.Section
import app.product.Product
import app.productlist.ProductListController
import app.productlist.ProductListBuilder
import realmext.whereIn
import app.realm2.RealmUtils
import app.util.hide
import app.util.loadImage
import app.util.show

class ProductListDetailFragment(private val fieldGetter: EnumValueMapper<ProductListKey, Any?>)
    : BlockListPage<ProductsListPageModel, Product>() {

    /**
     * Keys that fieldGetter resolves: PRODUCT_LIST must yield a List<Product>, ENTITY_NAME a
     * String and ENTITY_TYPE a ProductFilterType, since each value is cast without a check.
     */
    enum class ProductListKey {
        ENTITY_NAME, PRODUCT_LIST, ENTITY_TYPE
    }

    override fun getBlockType() = Section.SectionType.PRODUCT_LIST

    /**
     * Lazy, so the list is fetched and cast on first access, and getItems returns that same list
     * afterwards.
     */
    @get:JvmName("lazyItems") private val items by lazy { getValue(fieldGetter, ProductListKey.PRODUCT_LIST) as List<Product> }

    override fun getItems() = items

    override fun getCellLayoutId(entity: Product): Int {
        return R.layout.cell_product
    }

    /**
     * Expands the ids of the product's bound categories through RealmUtils.expandCategoryIds and
     * loads the PRODUCT categories whose id is among them, in orderKey order. Only the badges of
     * categories that have one are kept.
     */
    private fun getProductCategories(product: Product): List<RealmBaseModel> {
        val realm = product.realm
        val categoryIds = product.categoryBindings.map { it.category.id }
        val expandedCategoryIds = RealmUtils.expandCategoryIds(realm, categoryIds, CategoryType.PRODUCT)
        val categories = realm.where(Category::class.java)
                .equalTo("categoryTypeName", CategoryType.PRODUCT.name)
                .whereIn("categoryId", *expandedCategoryIds)
                .sort("orderKey")
                .findAll()
        return categories.mapNotNull { it.badge }
    }

    /**
     * Adds badges in a fixed order: the favorite icon, then primary badges, then secondary ones.
     * Badges of any other type are left out.
     */
    private fun bindBadges(view: View, product: Product) {
        val badges = view.findViewById<BadgesLayout>(R.id.badge_layout)

        val primaryBadges = mutableListOf<RealmBaseModel>()
        val secondaryBadges = mutableListOf<RealmBaseModel>()

        getProductCategories(product).forEach { badge ->
            when (badge.getType()) {
                RealmBaseModel.ItemType.PRIMARY -> primaryBadges.add(badge)
                RealmBaseModel.ItemType.SECONDARY -> secondaryBadges.add(badge)
                else -> {
                }
            }
        }

        if (RealmUtils.isFavorited(App.component.favoriteIds, product)) {
            val color = CoreUtils.getColorResource(R.color.badge_favorite)
            badges.addIconBadge(R.drawable.ic_badge_favorite, color, color)
        }

        for (badge in primaryBadges) {
            // A primary badge with an attachment becomes an image badge from the attachment's
            // path; without one it falls back to a text badge, like the secondary ones.
            badge.attachment?.also {
                badges.addImageBadge(it.path, badge.level, badge.groupId)
                return@also
            } ?: run {
                badges.addTextBadge(badge.subtitle, badge.priority, badge.level, badge.groupId)
            }
        }

        for (badge in secondaryBadges) {
            badges.addTextBadge(badge.subtitle, badge.priority, badge.level, badge.groupId)
        }

        when {
            // Hidden when no badge was added, e.g. for a non-favorited product whose categories
            // have no badges.
            badges.childCount == 0 -> badges.hide()
            else -> badges.show()
        }
    }

    override fun bindCell(cellView: View, entity: Product) {
        val titleText = cellView.findViewById<TextView>(R.id.cell_title)
        val subtitleText = cellView.findViewById<TextView>(R.id.cell_subtitle)
        val icon = cellView.findViewById<ImageView>(R.id.cell_icon)
        icon.loadImage(entity.imageUrl, R.drawable.placeholder_product)

        titleText.text = entity.name
        subtitleText.visibility = View.GONE

        // Posted so the counts are read after layout; a three-line title plus a one-line subtitle
        // sums to 4, which caps the subtitle at one line.
        titleText.post {
            // line count is valid just after view layout, see TextView#getLineCount docs
            val linesCount = titleText.lineCount + subtitleText.lineCount
            if (linesCount > 3) {
                val maxLines = 1
                subtitleText.maxLines = maxLines
            }
        }
        bindBadges(cellView, entity)
    }

    override fun onCellClick(view: View, entity: Product) {
        // Opens the product's detail page, keyed by its realmId.
        pageManager.productDetailPageItem().setProductId(entity.realmId).build().showPageIn()
    }

    override fun getShowAllTarget(): BaseListFragment<*> {
        val entityName = getValue(fieldGetter, ProductListKey.ENTITY_NAME) as String
        val entityType = getValue(fieldGetter, ProductListKey.ENTITY_TYPE) as ProductListController.ProductFilterType

        // The title combines the section title with the entity name; entity types other than
        // EXHIBITOR and TRADEMARK add no id filter.
        val builder = pageManager.productsListPageItem().withTitle(getSectionTitle(contentType), entityName) as ProductListBuilder
        when (entityType) {
            ProductListController.ProductFilterType.EXHIBITOR -> builder.withExhibitorIds(entityId)
            ProductListController.ProductFilterType.TRADEMARK -> builder.withTrademarkIds(entityId)
            else -> {
            }
        }
        return builder.build()
    }

    override fun getSectionTitle(detailPageType: DetailType): String {
        // The string id is resolved from the base key together with contentType.
        return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_products", contentType))
    }
}
