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
    private val title = data.sectionTitle
    private val items = data.newsItems

    override fun getListItems(): List<NewsItem> {
        return items
    }

    override fun getSectionAdapterTitle(): String {
        return title
    }

    override fun bindPlaceholder(placeholderHolder: TilePlaceholderViewHolder) {
        placeholderHolder.binding.apply {
            // The placeholder label is formatted with the total number of news items.
            label.text = CoreUtils.getFormattedString(R.string.C0, items.size)
            icon.setImageResource(R.drawable.R0)
        }
    }

    override fun bindItem(holder: TileItemViewHolder, item: NewsItem) {
        val activity = App.getComponent().currentActivity
        holder.binding.apply {
            subtitle.text = item.sourceUrl
            title.text = item.title
            // Without a guid the default drawable is shown. Otherwise the guid is handed to the
            // image loader as the image source.
            if(item.guid == null)
                image.setImageResource(R.drawable.R0)
            else
                Picasso.with(activity).load(item.guid).into(image)
        }
    }

    /**
     * Without an activity or realm the click does nothing: no record update and no navigation.
     */
    override fun onItemClick(view: View, item: NewsItem) {
        val activity = App.getComponent().currentActivity
        val realm = activity?.defaultRealm
            ?: return
        // Record holen (oder erstellen)
        val record = RealmUtils.findUserContentOf(realm, item, true)
        // Eintrag als aktiviert markieren
        realm.executeTransaction {
            // The record is marked enabled in its own transaction before the news page opens.
            record.isRead = true
        }

        PageItem.display(pageManager.newsItemPage().setNewsItemId(item.id).build())
    }

    override val fragment: BaseListFragment<*>
        get() {
            // Each access builds a new builder. The caller's filter is applied before the title
            // and context name are set.
            val builder = pageManager.pageItemBuilder()
            data.newsItemListEntityTypeFilter.invoke(builder)
            return builder.withTitle(title, data.contextName).build()
        }
}
