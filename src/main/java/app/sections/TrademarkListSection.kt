/*
 * Shows trademarks as a carousel of cards with a count footer. It links to the full trademark list
 * and, when the notes setting is on, to each trademark's detail page. createViewHolder picks the
 * holder class by view type, and bindItem then dispatches on that holder class to fill either a
 * card or the footer. The navigator is rebuilt on each access from the section data, which also
 * adds its entity-type filter to the page builder.
 */
package app.sections

import android.view.LayoutInflater
import android.view.View
import app.binding.CardTextBinding
import app.binding.ImageTextRowBinding
import app.util.hide
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import com.squareup.picasso.Picasso
import sections.CarouselSection
import sections.SectionViewHolder
import app.trademark.Trademark

class TrademarkListSection(
    id: String? = null,
    viewType: Int,
    val data: TrademarkSection2.TrademarkSectionData
) :
    CarouselSection<Trademark, TrademarkListSection.BaseViewHolder>(id, viewType, data) {
    override val items: List<Trademark> = data.trademarks
    override val title = data.sectionTitle

    /**
     * A getter, so each access builds a new navigator. The data's filter is applied to the builder
     * before build.
     */
    override val navigator get() = pageManager
        .trademarksListPageItem()
        .withTitle(title, data.contextName)
        .also { data.trademarksListEntityTypeFilter(it) }
        .build()

    /**
     * The cast holds because bindItem calls this only for a CountViewHolder. Example: 12
     * trademarks format item_count with 12.
     */
    private fun bindFooter(holder: BaseViewHolder) = (holder as CountViewHolder).binding.apply {
        label.text = CoreUtils.getString(R.string.item_count, items.size)
        icon.setImageResource(R.drawable.placeholder_image)
    }

    /**
     * A non-null logoUrl is loaded into icon by Picasso. A null one shows the placeholder image
     * instead.
     */
    private fun bindCard(holder: BaseViewHolder, entity: Trademark) = (holder as ItemViewHolder).binding.apply {
        title.text = entity.name
        subtitle.hide()
        entity.logoUrl?.let { Picasso.with(holder.view.context).load(it).into(icon) }
                ?: run { icon.setImageResource(R.drawable.placeholder_image) }
    }


    override fun bindItem(viewHolder: BaseViewHolder, entity: Trademark) {
        when (viewHolder) {
            is ItemViewHolder -> bindCard(viewHolder, entity)
            is CountViewHolder -> bindFooter(viewHolder)
        }
    }

    override fun onItemClicked(view: View, entity: Trademark) {
        // When showNotes is off, clicks do nothing.
        if (AppConfig.getInstance().showNotes) pageManager.trademarkDetailPageItem().setTrademarkId(entity.realmId).build().showCurrentPage()
    }

    // view type 1 is a trademark item, 1337 the count footer
    override fun createViewHolder(view: View, viewType: Int) = with(LayoutInflater.from(view.context)) {
        when (viewType) {
            1 -> ItemViewHolder(CardTextBinding.inflate(this))
            1337 -> CountViewHolder(ImageTextRowBinding.inflate(this))
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    inner class ItemViewHolder(val binding: CardTextBinding) : BaseViewHolder(binding.root)
    inner class CountViewHolder(val binding: ImageTextRowBinding) : BaseViewHolder(binding.root)
    /**
     * Common base so the carousel can hold both card and footer holders under one type parameter.
     */
    abstract inner class BaseViewHolder(view: View) : SectionViewHolder<Trademark, BaseViewHolder>(view)
}
