/*
 * Shows products from a ProductsBlock.Data as tiles. The placeholder tile reports the product
 * count, and each item tile shows name, subtitle and image. Tapping an item opens that product's
 * detail page, and navigator leads to the full product list narrowed by the data's own filter.
 */
package app.sections

import android.view.View
import app.list.BaseListFragment
import app.product.Product
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.TileSection

class ExhibitorListSection (forceBind : String? = null, maxItems : Int, val data: ProductsBlock.Data) :
	TileSection<Product>(
		forceBind,
		maxItems,
		data
	) {

	/**
	 * Copied once at construction; title returns this value.
	 */
	private val sectionTitle = data.sectionTitle
	override val items = data.products

	override fun bindPlaceholder(viewHolder: TileSection<Product>.TilePlaceholderViewHolder) {
		with(viewHolder.binding) {
			// The count is the size of the whole product list, not limited by maxItems.
			label.text = CoreUtils.getString(
				R.string.product_count_format,
				items.size
			)
			icon.setImageResource(R.drawable.product_placeholder)
		}
	}

	override fun bindItem(
		viewHolder: TileSection<Product>.TileItemViewHolder,
		entity: Product
	) {
		with(viewHolder.binding) {
			subtitle.text = entity.subtitle
			title.text = entity.name
			// A null imageUrl falls back to the placeholder drawable. Otherwise the image view is
			// filled by the Picasso chain.
			if (entity.imageUrl == null) {
				image.setImageResource(R.drawable.product_placeholder)
			}
			else {
				com.squareup.picasso.Picasso.with(viewHolder.view.context)
					.load( entity.imageUrl)
					.into(image)
			}

		}
	}

	override fun onItemClicked(
		view: View,
		entity: Product
	) {
		// The detail page is keyed by the product's realmId.
		pageManager.productDetailPageItem()
			.setProductId(entity.realmId)
			.build()
			.showCurrentPage()
	}

	override val navigator: app.action.PageItem get() {
		val sectionData = data
        // The filter lambda configures the builder inside apply, before the title is set and the
        // page item is built.
        return pageManager.productsListPageItem().apply {
            sectionData.productsListEntityTypeFilter.invoke(this)
        }
			.withTitle( title, data.contextName)
			.build()
	}

	override val title get() = sectionTitle


}
