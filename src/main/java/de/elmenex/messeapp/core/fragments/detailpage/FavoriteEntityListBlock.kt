/*
 * Shows a person's linked items as one mixed list block, picking the cell layout, binding and
 * click handling by each item's runtime type. The items come from the PERSON_BINDINGS value. When
 * a function is given, they are narrowed to that function's person, then flattened into one list.
 * Four delegate blocks, each created without a field getter, do the per-type work. Each delegate
 * must get this block's activity in setupViews before any cell is bound or clicked. The news
 * delegate's icon flag is set again before every news cell it binds.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import app.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import app.model.Entity
import app.event.data.Event
import app.event.data.EventDate
import app.exhibitor.Exhibitor
import app.list.BaseListFragment
import news.NewsItem
import app.persistence.PersonDetails
import app.persistence.PersonFunction
import app.listfields.FunctionListsSection
import app.listfields.Section

/**
 * Util block that switches the adapter and cell layout depending on the type of the item.
 */
class FavoriteEntityListBlock @JvmOverloads constructor(
        val fieldGetter: EnumValueMapper<PersonListDetailPage.ArgumentKey, Any>,
        val personFunction: PersonFunction?,
        layoutId: Int = R.layout.detail_list_beacon_item
) : BlockListPage<FunctionListsSection, Entity>(layoutId) {

    /**
     * Delegates only supply cell layout, binding and clicks; their own item lists and titles are
     * not used here.
     */
    private val entityBlock = EventListBlock(null)
    private val companyBlock = EventDatesBlock(null)
    private val eventBlock = ExhibitorListBlock(null)
    private val newsBlock = NewsListCellBlock(null)

    /**
     * The getter is renamed so the private lazy property does not clash on the JVM with the
     * overridden getItems.
     */
    @get:JvmName("lazyItems") private val items by lazy {
        @Suppress("UNCHECKED_CAST")
        val personDetails = getValue(fieldGetter, PersonListDetailPage.ArgumentKey.PERSON_BINDINGS) as List<PersonDetails>
        // Without a function all bindings are kept; with one, only bindings whose profile personId
        // equals the function's personId remain.
        val bindings = personFunction?.let { function -> personDetails.filter { it.profile.personId == function.personId } } ?: personDetails
        // For each binding, tags, attachments, reactions and sharedItems are appended in that
        // order. For example, two bindings with 1, 0, 2 and 1 entries each give 8 items.
        bindings.flatMap { listOf(it.tags, it.attachments, it.reactions, it.sharedItems) }.flatten()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getItems() = items as List<Entity>

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String {
        // With no function the fixed favourites title is used; otherwise the function's name
        // becomes the title.
        return if (personFunction == null) CoreUtils.getString(R.string.fav_persons) else personFunction.name
    }

    override fun getCellLayoutId(entity: Entity): Int {
        // Types outside the four cases get the news layout, but bindCell and onCellClick leave
        // them untouched.
        return when (entity) {
            is Event -> entityBlock.getCellLayoutId(entity)
            is EventDate -> companyBlock.getCellLayoutId(entity)
            is Exhibitor -> eventBlock.getCellLayoutId(entity)
            is NewsItem -> newsBlock.getCellLayoutId(entity)
            else -> R.layout.list_news_item
        }
    }

    override fun bindCell(cellView: View, entity: Entity) {
        when (entity) {
            is Event -> entityBlock.bindCell(cellView, entity)
            is EventDate -> companyBlock.bindCell(cellView, entity)
            is Exhibitor -> eventBlock.bindCell(cellView, entity)
            is NewsItem -> {
                // The flag is looked up per news item by category id and pushed into the shared
                // delegate, because its state carries over from the previous cell.
                val hideLogos = AppConfig.getInstance().newsWithoutIconFlags.contains(entity.category.id)

                newsBlock.setHideIcons(hideLogos)
                newsBlock.bindCell(cellView, entity)
            }
        }
    }

    override fun getShowAllTarget(): BaseListFragment<*> {
        // ENTITY_NAME must be present as a String, or the cast throws.
        val name = getValue(fieldGetter, PersonListDetailPage.ArgumentKey.ENTITY_NAME) as String
        val builder = pageManager.personBindingToEntityListPageItem().withTitle(name)
            .personId(entityId)

        // The function filter is added only when this block was created for a function, matching
        // the filtering in items.
        personFunction?.let {
            builder.personFunction(it.personId)
        }

        return builder.build()
    }

    override fun onCellClick(view: View, entity: Entity) {
        when (entity) {
            is Event -> entityBlock.onCellClick(view, entity)
            is EventDate -> companyBlock.onCellClick(view, entity)
            is Exhibitor -> eventBlock.onCellClick(view, entity)
            is NewsItem -> newsBlock.onCellClick(view, entity)
        }
    }

    override fun setupViews(detailPageType: DetailFragmentBase.DetailType): Boolean {
        // Delegates read activity when binding, for example the news delegate opens the default
        // realm, so it must be set before the superclass sets up the views.
        entityBlock.activity = this.activity
        companyBlock.activity = this.activity
        eventBlock.activity = this.activity
        newsBlock.activity = this.activity

        return super.setupViews(detailPageType)
    }

    override fun getBlockType() = Section.SectionType.PERSON_LISTS
}
