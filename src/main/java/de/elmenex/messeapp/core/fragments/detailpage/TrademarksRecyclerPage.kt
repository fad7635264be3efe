/*
 * Shows an entity's trademarks as a RecyclerView detail block, using the same TrademarkField keys
 * and the same click and show-all behaviour as TrademarksCellPage. Rows come in two view types,
 * each mapped to its own layout and holder class. getItemLayout and createViewHolder must accept
 * the same type values, and bindViewHolder dispatches on the holder's class. Logos load with
 * Picasso, using the placeholder drawable when a trademark has no logo URL.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.action.PageItem
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import app.detail3.DetailBlockViewHolder
import com.squareup.picasso.Picasso
import app.listfields.Section
import app.listfields.TrademarkListSection
import app.trademark.Trademark
import app.util.hide
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import trademarks.TrademarkListBuilder
import trademarks.TrademarkListPresenter

class TrademarksRecyclerPage(private val fieldGetter: EnumValueMapper<TrademarksCellPage.TrademarkField, Any?>):
    ListDetailPage<TrademarkListSection, Trademark, TrademarksRecyclerPage.BaseTrademarkHolder>() {

    /**
     * This is the common base type the adapter works with for both row kinds, and it adds no views
     * of its own.
     */
    abstract inner class BaseTrademarkHolder(view: View): DetailBlockViewHolder<Trademark, BaseTrademarkHolder>(view)

    inner class TrademarkItemHolder(view: View): BaseTrademarkHolder(view) {
        val title: TextView = view.findViewById(R.id.text_title)
        val subtitle: TextView = view.findViewById(R.id.text_subtitle)
        val logo: ImageView = view.findViewById(R.id.img_logo)
    }

    inner class ShowAllHolder(view: View): BaseTrademarkHolder(view) {
        val title: TextView = view.findViewById(R.id.text_title)
        val showAll: ImageView = view.findViewById(R.id.img_showall)
    }

    /**
     * The list is read once when the page is constructed, not lazily as in TrademarksCellPage. A
     * null value makes the cast throw.
     */
    private val trademarks = getValue(fieldGetter, TrademarksCellPage.TrademarkField.TRADEMARK_LIST) as List<Trademark>

    override fun getItems(): List<Trademark>
        = trademarks

    override fun getBlockType(): Section.SectionType
        = Section.SectionType.TRADEMARK_LIST

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String =
        CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_trademarks", contentType))

    override fun onItemClick(v: View, item: Trademark) {
        pageManager.trademarkDetailPageItem()
            .setTrademarkId(item.realmId)
            .build()
            .showAsRoot()
    }

    override fun getShowAllAction(): PageItem {
        val searchCriteria = getValue(fieldGetter, TrademarksCellPage.TrademarkField.ENTITY_NAME) as String
        val listBuilder = pageManager.trademarksListPageItem()
            .withTitle(getSectionTitle(contentType), searchCriteria) as TrademarkListBuilder

        val searchType = getValue(fieldGetter, TrademarksCellPage.TrademarkField.ENTITY_TYPE) as TrademarkListPresenter.SearchType
        // Only PRODUCT and EXHIBITOR restrict the list to this entity's id, and any other type
        // adds no filter.
        when (searchType) {
            TrademarkListPresenter.SearchType.PRODUCT -> listBuilder.withProductIds(entityId)
            TrademarkListPresenter.SearchType.EXHIBITOR -> listBuilder.withExhibitorIds(entityId)
            else -> Unit
        }

        return listBuilder.build()
    }

    // view type 1 is a trademark row, 1337 the "show all" row
    override fun getItemLayout(viewType: Int): Int {
        // Any other type throws, so every view type the adapter asks for must be one of these two
        // values.
        return when (viewType) {
            1 -> R.layout.detail_block_trademark_item
            1337 -> R.layout.detail_block_show_all_item
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    override fun createViewHolder(view: View, viewType: Int): BaseTrademarkHolder {
        return when (viewType) {
            1 -> TrademarkItemHolder(view)
            1337 -> ShowAllHolder(view)
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    override fun bindViewHolder(viewHolder: BaseTrademarkHolder, entity: Trademark) {
        // A holder of neither class stays unbound, because this when has no else branch.
        when (viewHolder) {
            is TrademarkItemHolder -> bindTrademarkHolder(viewHolder, entity)
            is ShowAllHolder -> bindShowAllHolder(viewHolder)
        }
    }

    private fun bindShowAllHolder(holder: BaseTrademarkHolder) {
        // bindViewHolder only calls this after its class check, and the cast gives access to the
        // ShowAllHolder fields.
        holder as ShowAllHolder
        // The count is the full item list size, so 12 trademarks formats show_all_count with 12.
        holder.title.text = CoreUtils.getString(R.string.show_all_count, getItems().size)
        holder.showAll.setImageResource(R.drawable.placeholder_logo)
    }

    private fun bindTrademarkHolder(holder: BaseTrademarkHolder, trademark: Trademark) {
        holder as TrademarkItemHolder
        holder.title.text = trademark.name
        holder.subtitle.hide()

        if (trademark.logoUrl == null) {
            Picasso.with(activity).load(R.drawable.placeholder_logo).into(holder.logo)
        } else {
            Picasso.with(activity).load(trademark.logoUrl).into(holder.logo)
        }
    }
}
