/*
 * Lists products from a ProductsBlock.Data as cells, handing binding, click handling and layout
 * choice to one ProductItemBinder. The binder needs a query helper opened on the current
 * activity's realms, which onDestroy closes.
 */
package app.sections

import android.view.View
import app.product.Product
import app.product.ProductQueryBuilder
import app.exhibitor.cells.ProductItemBinder
import app2.App
import sections.ListSection

class ItemListSection(forceBind : String? = null,
                      maxItems : Int,
                      val sectionData : ProductsBlock.Data
) : ListSection<Product>(forceBind, maxItems) {
    private val sectionTitle = sectionData.sectionTitle
    override val items = sectionData.products

    /**
     * Built on first use. If there is no current activity, both realms passed to the builder are
     * null.
     */
    private val sessionHelper by lazy {
        val activity = App.component.currentActivity
        ProductQueryBuilder
            .builder()
            .setRealm(activity?.topicRealm)
            .withUserContentRealm(activity?.defaultRealm)
            .build()
    }

    private val cellPresenter by lazy {
        val presenter = ProductItemBinder(pageManager, sessionHelper)
        // Every cell shows a badge and hides the description.
        presenter.also {
            it.showBadge = true
            it.hideDescription = true
        }
    }

    override fun bindCell(cellView: View, entity: Product) {
        cellPresenter.fillItem(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: Product) {
        cellPresenter.onItemClick(view, entity)
    }

    override fun getCellLayoutFor(entity: Product) = cellPresenter.getLayoutId()

    /**
     * The filter is applied to the list page builder, then the title is set and the page item is
     * built.
     */
    override fun getNavigator() = pageManager.productsListPageItem().apply {
        sectionData.productsListEntityTypeFilter.invoke(this)
        }.withTitle( title, sectionData.contextName).build()

    override val title get() = sectionTitle

    /**
     * Reading the lazy property creates the helper if no cell used it yet, and it is then closed
     * at once.
     */
    override fun onDestroy() {
        sessionHelper.close()
    }
}
