/*
 * Shows a list section of Realm items gathered from a person's bindings, with the title and
 * navigator taken from the wrapped person data. The init block computes the title once and
 * flattens every binding's tags, attachments, reactions and shared items into items. Binding,
 * clicks and layout each dispatch on the runtime type of the entity to one of four cell binders.
 * Three of these binders read from a repository that is built lazily from the current activity's
 * topic and default realms. onDestroy closes all four repositories.
 */
package app.sections

import android.view.View
import app.event.data.Event
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.event.data.EventRepository
import app.exhibitor.cells.EventDateItemBinder
import app.exhibitor.cells.ExhibitorCellBinder
import app.exhibitor.cells.NewsItemBinder
import app.exhibitor.cells.ScheduleItemBinder
import app.persistence.Person as Person2
import app.persistence.PersonDetails
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import io.realm.RealmModel
import news.NewsItem
import news.NewsItemRepository
import sections.ListSection

class FavoritesSection(id: String? = null, viewType: Int, private val data: PersonListSection.PersonDataWrapper) : ListSection<RealmModel>(id, viewType) {
    override val items: List<RealmModel>
    private val group: Person2?
    override val title: String

    /**
     * Opens the page of entities bound to this person, titled with personName and keyed by
     * personId.
     */
    override fun getNavigator() = pageManager.personBindingToEntityListPageItem()
            .withTitle(data.personName)
            .withPageId(data.personId)
            .build()

    /**
     * Binders are lazy because most of them need a repository that is itself lazily built.
     * personViewHelper needs only pageManager.
     */
    private val personViewHelper by lazy { ScheduleItemBinder(pageManager) }
    private val eventViewHelper by lazy { EventDateItemBinder(pageManager, eventDateHelper).apply { setHighlighted(true) } }
    private val favoriteViewHelper by lazy { ExhibitorCellBinder(pageManager, locationHelper).apply { addFlags(ExhibitorCellBinder.CellFlag.FAVORITE_ALWAYS_AS_BADGE, ExhibitorCellBinder.CellFlag.NO_OPTION) } }
    private val newsViewHelper by lazy { NewsItemBinder(pageManager, newsHelper).apply { setBookmarkEnabled(true) } }
    private val eventDateHelper by lazy {
        // currentActivity may be null, in which case null realms are handed to the builder. The
        // same pattern repeats for each repository below.
        val component = App.component.currentActivity
        EventDateRepository.builder()
                .setRealm(component?.topicRealm)
                .setMetaRealm(component?.defaultRealm)
                .build()
    }
    private val personHelper by lazy {
        val component = App.component.currentActivity
        EventRepository.builder()
                .setRealm(component?.topicRealm)
                .setMetaRealm(component?.defaultRealm)
                .build()
    }
    private val locationHelper by lazy {
        val component = App.component.currentActivity
        ExhibitorPersistenceHelper.builder()
                .setRealm(component?.topicRealm)
                .withUserContentRealm(component?.defaultRealm)
                .build()
    }

    private val newsHelper by lazy {
        val component = App.component.currentActivity
        NewsItemRepository.builder()
                .setRealm(component?.topicRealm)
                .setMetaRealm(component?.defaultRealm)
                .build()
    }

    init {
        // Groups the bindings by their person. A null person is a valid key of its own.
        val personMap = HashMap<Person2?, MutableList<PersonDetails>>()
        data.personBindings.forEach {
            val personBindings = personMap.getOrPut(it.person) { mutableListOf() }
            personBindings += it
        }
        // Example: bindings for persons A, A, B give two keys, so group is null and the title
        // falls back to the fav_persons string. Bindings only for A give group A and title A's
        // displayName, unless that is null. An empty list gives zero keys and the fallback title.
        this.group = if (personMap.size == 1) personMap.keys.first() else null
        this.title = group?.displayName ?: CoreUtils.getString(R.string.fav_persons)
        // Order is kept per binding: tags, then attachments, reactions and sharedItems, binding
        // after binding. The grouping map plays no part here.
        items = mutableListOf<RealmModel>().apply { data.personBindings.forEach { this += listOf(it.tags, it.attachments, it.reactions, it.sharedItems).flatten() } }
    }

    /**
     * Reading each lazy to close it builds any repository that was never used, then closes it.
     */
    override fun onDestroy() {
        personHelper.close()
        eventDateHelper.close()
        locationHelper.close()
        newsHelper.close()
    }

    /**
     * Entities of any type other than these four are left unbound.
     */
    override fun bindCell(cellView: View, entity: RealmModel) {
        when (entity) {
            is Event -> personViewHelper.bind(cellView, entity)
            is EventDate -> eventViewHelper.bind(cellView, entity)
            is Exhibitor -> favoriteViewHelper.bind(cellView, entity)
            is NewsItem -> newsViewHelper.bind(cellView, entity)
        }
    }

    override fun onCellClicked(view: View, entity: RealmModel) {
        when (entity) {
            is Event -> personViewHelper.openDetail(view, entity)
            is EventDate -> eventViewHelper.onClick(view, entity)
            is Exhibitor -> favoriteViewHelper.onClick(view, entity)
            is NewsItem -> newsViewHelper.onItemClick(view, entity)
        }
    }

    /**
     * Unknown entity types get the empty cell layout, matching the no-op branches in bindCell and
     * onCellClicked.
     */
    override fun getCellLayoutFor(entity: RealmModel) = when (entity) {
        is Event -> personViewHelper.layoutId
        is EventDate -> eventViewHelper.layoutId
        is Exhibitor -> favoriteViewHelper.layoutId
        is NewsItem -> newsViewHelper.layoutId
        else -> R.layout.empty_cell
    }


}
