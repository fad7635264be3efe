/*
 * Shows the links of one entity, read from the current activity's topic realm instead of a list
 * store. loadData refills an in-memory list from the entity's link relation, filtered by the
 * search text, and passes it to the callback; bindView shows each title and a tap runs the link's
 * action. entityType and relatedEntityId must be set before a load, or the list stays empty.
 */
package app.linkspage

import android.view.View
import android.widget.TextView
import app.action.PageManager
import app.event.data.Event
import app.event.data.EventDate
import app.links.NewsLink
import app.list.BaseListFragment
import app.exhibitor.Exhibitor
import app.product.Product
import app.settings.SponsorBannerProvider
import app.trademark.Trademark
import app2.R
import de.elmenex.messeapp.core.tools.ActionHandler
import io.realm.Realm
import loader.DataLoader.ResultCallback
import loader.ListInfo
import news.NewsItem
import javax.inject.Inject

/**
 * A non-paginated list of the links of one entity. Tapping a link runs its action.
 */
class LinksListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseListFragment<NewsLink>(pageManager, bannerHandler) {

    /**
     * Copied in by the builder; together they name the entity whose links are listed.
     */
    var entityType: LinksPageBuilder.EntityType? = null
    var relatedEntityId: String? = null

    /**
     * Reused across loads and passed to the callback as is, so fillListInfo reports the count of
     * the last load.
     */
    private val items = mutableListOf<NewsLink>()

    override fun getListStore(): Nothing? = null

    override fun fillListInfo(listInfo: ListInfo) {
        listInfo.itemCount = items.size
    }

    /**
     * A search text keeps the links whose title contains it, ignoring case.
     */
    override fun loadData(callback: ResultCallback<NewsLink>?, query: String?) {
        // Cleared first, so a missing realm, id, type or entity gives an empty list instead of the
        // previous load's links.
        items.clear()
        val realm = currentActivity?.topicRealm
        val links = if (realm == null) null else findLinks(realm)
        links?.filterTo(items) {
            // A null or blank query keeps every link; otherwise a link with a null title is
            // dropped. E.g. query "pdf" keeps the title "Fair PDF" but not "Hall map".
            query.isNullOrBlank() || it.title?.contains(query, ignoreCase = true) == true
        }
        callback?.onResult(items)
    }

    /**
     * Finds the entity of the set type whose realmId is the id and returns its link list; null
     * when the id or type is unset or no entity has that id.
     */
    private fun findLinks(realm: Realm): List<NewsLink>? {
        val id = relatedEntityId ?: return null
        return when (entityType) {
            LinksPageBuilder.EntityType.NEWS_ITEM ->
                realm.where(NewsItem::class.java).equalTo("realmId", id).findFirst()?.links
            // Events and event dates hold their links in notes.
            LinksPageBuilder.EntityType.EVENT ->
                realm.where(Event::class.java).equalTo("realmId", id).findFirst()?.notes
            LinksPageBuilder.EntityType.EVENT_DATE ->
                realm.where(EventDate::class.java).equalTo("realmId", id).findFirst()?.notes
            LinksPageBuilder.EntityType.PRODUCT ->
                realm.where(Product::class.java).equalTo("realmId", id).findFirst()?.links
            LinksPageBuilder.EntityType.ORGANIZATION ->
                realm.where(Exhibitor::class.java).equalTo("realmId", id).findFirst()?.links
            LinksPageBuilder.EntityType.TRADEMARK ->
                realm.where(Trademark::class.java).equalTo("realmId", id).findFirst()?.links
            null -> null
        }
    }

    override fun getLayoutId(itemClass: Class<out NewsLink>): Int = R.layout.link_item

    override fun bindView(view: View, item: NewsLink) {
        view.findViewById<TextView>(R.id.label).text = item.title
    }

    override fun onItemClick(view: View, item: NewsLink) {
        // The link's own type and target decide what opens; no context is passed.
        val kind = item.type ?: return
        // params is the link's target as the only argument, or no argument when the target is
        // null.
        ActionHandler.reactOnActionByKind(null, kind, *item.params)
    }

    override fun close() {
    }
}
