/*
 * Shows an entity's products as a block of fixed-size cards followed by a "show all" card, and
 * opens either a product's details or a filtered product list. Card width and image height are
 * computed lazily from the screen width, once per page instance, and applied in each
 * ProductViewHolder's constructor. createViewHolder and getItemLayout must agree on the view type
 * numbers, and bindViewHolder chooses how to bind by the holder's class.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import app.detail3.DetailBlockViewHolder
import com.squareup.picasso.Picasso
import app.list.BaseListFragment
import app.listfields.ProductsListPageModel
import app.listfields.Section
import app.product.Product
import app.productlist.ProductListBuilder
import app.productlist.ProductListController
import app2.R
import de.elmenex.messeapp.core.fragments.detailpage.ProductListDetailFragment.ProductListKey as ProductsListField
import de.elmenex.messeapp.core.tools.CoreUtils
import kotlin.math.roundToInt

class ProductsListPage(private val fieldGetter: EnumValueMapper<ProductsListField, Any?>): ListDetailPage<ProductsListPageModel, Product, ProductsListPage.ItemViewHolder>() {

    companion object {
        /**
         * dpToPx is called once, when the companion is first used, so these pixel sizes are shared
         * by all pages.
         */
        private val cardWidthPx = CoreUtils.dpToPx(160f)
        private val cardMarginPx = CoreUtils.dpToPx(10f)
    }

    /**
     * The PRODUCT_LIST field is read and cast when the page is built, so it must already hold a
     * List at that point.
     */
    private val products: List<Product> = getValue(fieldGetter, ProductsListField.PRODUCT_LIST) as List<Product>

    private val itemWidth = lazy {
        val horizontalPadding = CoreUtils.dpToPx(20f)
        val availableWidth = CoreUtils.getScreenWidth() - horizontalPadding
        // Worked example, assuming 3 pixels per dp and a 1080 px screen: available width 1020, one
        // card plus margins 540, and 1020 / 540 = 1.89 rounds to 2 cards. Width is then 1020 /
        // 2.25 = 453 minus 60 margin = 393 px, and imageHeight is 262 px. Dividing by cardsPerView
        // + .25 narrows the cards so that about a quarter of another card fits in the width.
        val cardsPerView = (availableWidth.toFloat() / (cardWidthPx + cardMarginPx * 2)).roundToInt()
        (availableWidth / (cardsPerView + .25)).toInt() - cardMarginPx * 2
    }

    private val imageHeight = lazy {
        (itemWidth.value * (2f / 3f)).roundToInt()
    }

    abstract inner class ItemViewHolder(itemView: View) : DetailBlockViewHolder<Product, ItemViewHolder>(itemView)

    inner class ProductViewHolder(itemView: View)
        : ItemViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.text_title)
        val subtitle: TextView = itemView.findViewById(R.id.text_subtitle)
        val logo: ImageView = itemView.findViewById(R.id.img_logo)

        init {
            // The image container's layout params must be ConstraintLayout params, or the cast
            // fails; its margins and size come from the lazy values above.
            val root = itemView.findViewById<View>(R.id.image_container)
            (root.layoutParams as ConstraintLayout.LayoutParams).let {
                it.marginStart = cardMarginPx
                it.marginEnd = cardMarginPx
                it.width = itemWidth.value
                it.height = imageHeight.value
                root.layoutParams = it
            }
        }
    }

    inner class ShowAllViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.text_title)
        val showAllIcon: ImageView = itemView.findViewById(R.id.img_showall)
    }

    // view type 1 is a product card, 1337 the trailing "show all" card
    override fun getItemLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.item_product_card
            1337 -> R.layout.item_product_show_all
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String {
        return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_products", contentType))
    }

    override fun getBlockType() = Section.SectionType.PRODUCT_LIST
    override fun getItems() = products

    override fun bindViewHolder(viewHolder: ItemViewHolder, entity: Product) {
        // Holders of any other ItemViewHolder subclass are left unbound.
        if (viewHolder is ProductViewHolder) {
            bindProductView(viewHolder, entity)
        } else if (viewHolder is ShowAllViewHolder) {
            bindShowAllView(viewHolder)
        }
    }

    override fun onItemClick(view: View, entity: Product) {
        pageManager.productDetailPageItem().setProductId(entity.realmId).build()
            .showPageIn()
    }

    override fun createViewHolder(view: View, viewType: Int): ItemViewHolder {
        return when (viewType) {
            1 -> ProductViewHolder(view)
            1337 -> ShowAllViewHolder(view)
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    override fun getShowAllAction(): BaseListFragment<*> {
        // ENTITY_NAME is cast to a non-null String here, so a null name throws.
        val entityName = getValue(fieldGetter, ProductsListField.ENTITY_NAME) as String
        val filterType = getValue(fieldGetter, ProductsListField.ENTITY_TYPE) as ProductListController.ProductFilterType
        val builder = pageManager.productsListPageItem()
            .withTitle(getSectionTitle(contentType), entityName) as ProductListBuilder
        // Only the exhibitor and trademark filters add the entity id; any other filter type opens
        // the product list without an id filter.
        when (filterType) {
            ProductListController.ProductFilterType.EXHIBITOR -> builder.withExhibitorIds(entityId)
            ProductListController.ProductFilterType.TRADEMARK -> builder.withTrademarkIds(entityId)
            else -> { }
        }
        return builder.build()
    }

    private fun bindProductView(holder: ProductViewHolder, entity: Product) {
        holder.title.text = entity.name
        holder.subtitle.text = entity.subtitle

        if (entity.imageUrl == null) {
            // Cancelling first stops a pending load, started for the previous product bound to
            // this reused view, from later replacing the placeholder.
            Picasso.with(activity).cancelRequest(holder.logo)
            holder.logo.setImageResource(R.drawable.ic_product_placeholder)
        } else {
            Picasso.with(activity).load(entity.imageUrl).into(holder.logo)
        }
    }

    private fun bindShowAllView(holder: ShowAllViewHolder) {
        // The count is the size of the whole product list, as returned by getItems.
        holder.title.text = CoreUtils.getString(R.string.show_all_products_count, getItems().size)
        holder.showAllIcon.setImageResource(R.drawable.ic_product_placeholder)
    }
}
