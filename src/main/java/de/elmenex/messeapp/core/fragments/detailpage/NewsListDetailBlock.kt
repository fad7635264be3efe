/*
 * Shows news items as fixed-size horizontal cards on detail pages, with a show-all entry. The card
 * width is derived once from screen width, a minimum card width and margins, so a quarter of a
 * further card peeks into view. The height follows at 3:2. Each view type maps to its own layout
 * and holder, and binding dispatches on the holder's class. Clicking a card marks it read in the
 * realm, then opens the news detail page.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import de.elmenex.messeapp.core.tools.CoreUtils
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt
import app.list.BaseListFragment
import app.realm2.RealmUtils
import news.NewsItem
import app.listfields.NewsListSection
import app.listfields.Section
import app.detail3.DetailBlockViewHolder

/**
 * Block showing news items as cards on detail pages
 */
class NewsListDetailBlock(private val fieldGetter: EnumValueMapper<NewsListCellBlock.NewsField, Any?>?) : ListDetailPage<NewsListSection, NewsItem, NewsListDetailBlock.NewsViewHolder>() {

    /**
     * The cast assumes NEWS_ITEMS holds a List<NewsItem>.
     */
    @Suppress("UNCHECKED_CAST")
    private val newsItems by lazy { getValue(fieldGetter, NewsListCellBlock.NewsField.NEWS_ITEMS) as List<NewsItem> }

    /**
     * Computed once per block on first use, when the first news holder sizes its card.
     */
    private val cardWidth by lazy {
        // Assuming a 1080 px wide screen at density 3, 20 dp is 60 px, so the panel is 1020 px.
        val panelWidth = CoreUtils.getScreenWidth() - CoreUtils.dpToPx(20f)
        // width of the cards that fit into the panel, plus a quarter card
        val desiredCard = (panelWidth / ((panelWidth.toFloat() / (cardMinWidth + cardMargin * 2)).roundToInt() + 0.25)).toInt() - cardMargin * 2
        desiredCard
    }

    // 3:2 aspect ratio
    private val cardHeight by lazy {
        (cardWidth * (2f / 3f)).roundToInt()
    }

    /**
     * Same section type as NewsListCellBlock, so both render the NEWS_LIST section.
     */
    override fun getBlockType() = Section.SectionType.NEWS_LIST

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String {
        val titleId = ResourceLookup.resolveStringId("detail_block_list_news", detailPageType)

        return CoreUtils.getString(titleId)
    }

    override fun getItems(): List<NewsItem> = newsItems

    /**
     * Any other view type is a programming error and throws, as it does in createViewHolder.
     */
    override fun getItemLayout(viewType: Int): Int {
        return when (viewType) {
            NEWS_ITEM_VIEW_TYPE -> R.layout.detail_news_item
            SHOW_ALL_ITEM_VIEW_TYPE -> R.layout.detail_show_all_item
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    override fun createViewHolder(view: View, viewType: Int): NewsViewHolder {
        return when (viewType) {
            NEWS_ITEM_VIEW_TYPE -> NewsItemViewHolder(view)
            SHOW_ALL_ITEM_VIEW_TYPE -> ShowAllViewHolder(view)
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    /**
     * The show-all holder ignores the entity and shows the total count instead.
     */
    override fun bindViewHolder(viewHolder: NewsViewHolder, entity: NewsItem) {
        when (viewHolder) {
            is NewsItemViewHolder -> bindNewsItem(viewHolder, entity)
            is ShowAllViewHolder -> bindShowAll(viewHolder)
        }
    }

    private fun bindNewsItem(holder: NewsItemViewHolder, entity: NewsItem) {
        // The title line shows the source URL and the subtitle line shows the news title.
        holder.titleView.text = entity.sourceUrl
        holder.subtitleView.text = entity.title

        if (entity.imageUrl == null) {
            // Cancelling any pending load stops an image requested for a recycled holder's
            // previous item from overwriting the default logo.
            Picasso.with(activity).cancelRequest(holder.logoView)
            holder.logoView.setImageResource(R.drawable.default_company_logo)
        } else {
            Picasso.with(activity).load(entity.imageUrl).into(holder.logoView)
        }
    }

    private fun bindShowAll(holder: ShowAllViewHolder) {
        // The count is the full item list size.
        holder.titleView.text = CoreUtils.getString(R.string.detail_show_all_news, getItems().size)
        holder.showAllIcon.setImageResource(R.drawable.default_company_logo)
    }

    /**
     * Same read-then-open sequence as NewsListCellBlock.onCellClick.
     */
    override fun onItemClick(view: View, entity: NewsItem) {
        val realm = activity.getDefaultRealm()
        val newsContact = RealmUtils.findUserContentOf(realm, entity, true)

        realm.executeTransaction {
            newsContact.setRead(true)
        }

        pageManager.newsItemDetailPageItem().setNewsItemId(entity.id).build().showPageIn()
    }

    override fun getShowAllAction(): BaseListFragment<*> {
        val name = getValue(fieldGetter, NewsListCellBlock.NewsField.ENTITY_NAME) as String

        return pageManager.newsItemsListPageItem().withOrganizations(entityId).withTitle(getSectionTitle(contentType), name).build()
    }

    /**
     * A common base type lets the adapter hold both kinds of holder under one generic type.
     */
    abstract inner class NewsViewHolder(view: View) : DetailBlockViewHolder<NewsItem, NewsViewHolder>(view)

    inner class NewsItemViewHolder(view: View) : NewsViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.text_title)
        val subtitleView: TextView = itemView.findViewById(R.id.text_subtitle)
        val logoView: ImageView = itemView.findViewById(R.id.img_logo)

        /**
         * This needs the card's parent to be a ConstraintLayout, since the cast throws otherwise.
         * Every card gets the shared width, height and margins.
         */
        init {
            val cardLayout = view.findViewById<View>(R.id.cardView_news)
            val layoutParams = cardLayout.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.marginStart = cardMargin
            layoutParams.marginEnd = cardMargin
            layoutParams.width = cardWidth
            layoutParams.height = cardHeight

            cardLayout.layoutParams = layoutParams
        }
    }

    inner class ShowAllViewHolder(view: View) : NewsViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.text_title)
        val showAllIcon: ImageView = itemView.findViewById(R.id.img_showall)
    }

    companion object {
        const val NEWS_ITEM_VIEW_TYPE = 1
        /**
         * The two view type values only need to differ from each other.
         */
        const val SHOW_ALL_ITEM_VIEW_TYPE = 1337

        /**
         * Converted to pixels once, when the companion is first used.
         */
        val cardMinWidth = CoreUtils.dpToPx(160f)

        val cardMargin = CoreUtils.dpToPx(10f)
    }
}
