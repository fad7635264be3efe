/*
 * Chooses the product section from the home layout: LIST builds an ItemListSection and CAROUSEL an
 * ExhibitorListSection. Each gets productsCount as maxItems.
 */
package app.sections

import app.productlist.ProductListBuilder
import app.product.Product
import de.elmenex.messeapp.core.AppConfig
import sections.Section

class ProductsBlock(
    displayModeOverride: AppConfig.HomeLayout? = null,
    productsCountOverride: Int? = null
) : SectionBlock.TypedSectionBlock<ProductsBlock.Data>() {

    /**
     * A constructor override wins; otherwise the app config is read on first access and then kept
     * for the block's lifetime.
     */
    private val displayMode: AppConfig.HomeLayout by lazy {
        displayModeOverride ?: AppConfig.getInstance().homeLayout
    }
    val productsCount: Int by lazy {
        // Without an override the count follows the layout; for example, CAROUSEL gives 20 and
        // LIST gives 3.
        productsCountOverride ?: when (displayMode) {
            AppConfig.HomeLayout.LIST -> 3
            AppConfig.HomeLayout.CAROUSEL -> 20
        }
    }

    override fun doCreateSections(data: Data): List<Section> {
        return when (displayMode) {
            AppConfig.HomeLayout.LIST -> {
                listOf(ItemListSection(maxItems = productsCount, sectionData = data))
            }
            AppConfig.HomeLayout.CAROUSEL -> {
                listOf(ExhibitorListSection(maxItems = productsCount, data = data))
            }
        }
    }

    data class Data(
        val sectionTitle: String,
        val products: List<Product>,
        val contextName: String?,
        val productsListEntityTypeFilter: (ProductListBuilder) -> Unit
    ) : SectionData
}
