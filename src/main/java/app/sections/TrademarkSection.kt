/*
 * Shows a list of trademarks taken from the supplied section data, drawing each cell through a
 * ProductCell that is built lazily over a lazily built TrademarkQueryBuilder. Clicks are forwarded
 * to that cell only while the app config has showNotes enabled. getNavigator builds a page item
 * for the full trademark list, applying the data's entity-type filter before setting the title.
 * onDestroy closes the query builder, which forces its creation if it was never used.
 */
package app.sections

import android.view.View
import app.exhibitor.cells.ProductCell
import app2.App
import de.elmenex.messeapp.core.AppConfig
import app.trademark.Trademark
import app.trademark.TrademarkQueryBuilder
import sections.ListSection
import app.action.PageItem

class TrademarkSection(id: String? = null, viewType:Int, val data: TrademarkSection2.TrademarkSectionData) : ListSection<Trademark>(id,viewType) {

    override val title: String = data.sectionTitle

    private val trademarkQuery: TrademarkQueryBuilder by lazy(TrademarkQueryFactory)

    private val pageRequestManager: ProductCell by lazy {
        ProductCell(pageManager, trademarkQuery).apply {
            showFavoriteBadge = true
            hideSubtitle = true
        }
    }

    /**
     * Read from data on every access, not stored separately.
     */
    override val items: List<Trademark> get() = data.trademarks

    override fun bindCell(cellView: View, entity: Trademark) {
        pageRequestManager.bind(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: Trademark) {
        val config = AppConfig.getInstance()
        if(config.showNotes) pageRequestManager.onClick(view,entity)
    }

    override fun getCellLayoutFor(entity: Trademark): Int = pageRequestManager.layoutId

    override fun getNavigator(): PageItem {
        val builder = pageManager.trademarksListPageItem().run {
            data.trademarksListEntityTypeFilter.invoke(this)
            withTitle(title, data.contextName)
        }
        return builder.build()
    }

    override fun onDestroy() {
        trademarkQuery.close()
    }

    /**
     * Reads the current activity at first access; if there is none, both realms are passed as
     * null.
     */
    private object TrademarkQueryFactory : () -> TrademarkQueryBuilder {
        override fun invoke(): TrademarkQueryBuilder {
            val activity = App.component.currentActivity
            return TrademarkQueryBuilder.builder()
                    .setRealm(activity?.topicRealm)
                    .withUserContentRealm(activity?.defaultRealm)
                    .build()
        }
    }

}
