/*
 * Shows news items as medium tiles. Each tile shows the source URL, the title and an image, and
 * the placeholder tile shows how many items there are. A click marks the item's user record as
 * read and then opens the item's detail page. The navigator builds a news-list page that is
 * filtered by the data's callback and titled with the section title and context name.
 */
package app.sections

import android.view.View
import com.squareup.picasso.Picasso
import app.list.BaseListFragment
import app.realm2.RealmUtils
import app2.App
import app2.R
import app.action.PageItem
import de.elmenex.messeapp.core.tools.CoreUtils
import news.NewsItem
import sections.TileSection

/**
 * Erzeugt Recyclerview-Items aus News als mittelgroße Kacheln.
 */
class MediumCardNewsAdapter(id: String? = null, pageSize: Int, val data: NewsSectionBuilder.Data) : TileSection<NewsItem>(id, pageSize, data) {
    override val title = data.sectionTitle
    override val items = data.newsItems

    fun getListItems(): List<NewsItem> {
        return items
    }

    fun getSectionAdapterTitle(): String {
        return title
    }

    override fun bindPlaceholder(placeholderHolder: TilePlaceholderViewHolder) {
        placeholderHolder.binding.apply {
            label.text = CoreUtils.getString(R.string.news_items_count, items.size)
            icon.setImageResource(R.drawable.news_placeholder_icon)
        }
    }

    override fun bindItem(holder: TileItemViewHolder, item: NewsItem) {
        val activity = App.component.currentActivity
        holder.binding.apply {
            subtitle.text = item.sourceUrl
            title.text = item.title
            // Items with a null guid get the placeholder drawable. Otherwise Picasso loads the
            // guid as the image source, using the current activity as context.
            if(item.guid == null)
                image.setImageResource(R.drawable.news_placeholder_icon)
            else
                Picasso.with(activity).load(item.guid).into(image)
        }
    }

    override fun onItemClicked(view: View, item: NewsItem) {
        val activity = App.component.currentActivity
        // If there is no current activity or realm, the click does nothing: no record is marked
        // and no page opens.
        val realm = activity?.defaultRealm
            ?: return
        // Record holen (oder erstellen)
        val record = RealmUtils.findUserContentOf(realm, item, true)
        // Eintrag als aktiviert markieren
        realm.executeTransaction {
            // This write runs inside executeTransaction, so it is committed before the detail page
            // is shown.
            record.isRead = true
        }

        pageManager.newsItemDetailPageItem().setNewsItemId(item.id).build().showCurrentPage()
    }

    override val navigator: PageItem
        get() {
            val builder = pageManager.newsItemsListPageItem()
            // The filter callback from Data changes the builder before the title is set and build
            // is called.
            data.newsItemListEntityTypeFilter.invoke(builder)
            return builder.withTitle(title, data.contextName).build()
        }
}
