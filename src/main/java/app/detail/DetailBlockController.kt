/*
 * Builds the content blocks of a detail page from configured section lists, binds them into a
 * layout and keeps their state across rebuilds. inflateBlocks asks getBlockDefinitions for the
 * sections configured for the page's type, and createBlock turns each section into a block. Each
 * block is bound with any state saved for its block type, and the size bind returns is recorded.
 * saveStates must run before the blocks are torn down: it stores each block's state keyed by block
 * type and then closes every block, so a later inflateBlocks can hand that state back.
 * refreshBlocks re-renders bound blocks without rebuilding them.
 */
package app.detail

import android.annotation.SuppressLint
import android.os.Parcelable
import android.util.Log
import android.widget.LinearLayout
import app2.App
import app.detail.DetailFragmentBase.DetailType
import app.listfields.AreaOfResponsibilityField
import app.listfields.CompanyField
import app.listfields.ContactField
import app.listfields.DateField
import app.listfields.DescriptionSection
import app.listfields.EventDateListField
import app.listfields.EventListSection
import app.listfields.ExhibitorListSection
import app.listfields.FunctionListsSection
import app.listfields.GallerySection
import app.listfields.InfoField
import app.listfields.InterestListSection
import app.listfields.LinkListSection
import app.listfields.LocationField
import app.listfields.MatchContactField
import app.listfields.NewsListSection
import app.listfields.NotesField
import app.listfields.PersonListsSection
import app.listfields.PlanningSection
import app.listfields.ProductsListPageModel
import app.listfields.Section
import app.listfields.StandCategorySection
import app.listfields.StandListSection
import app.listfields.TicketDetailsField
import app.listfields.TitleField
import app.listfields.TrademarkListSection
import app.listfields.UserProfileListSection
import app.listfields.CategoryListSection
import app.event.data.EventLocation
import app.model.Entity
import app.ticket.Ticket
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.fragments.detailpage.AreaOfResponsibilityPage
import de.elmenex.messeapp.core.fragments.detailpage.BaseDetailBlock
import de.elmenex.messeapp.core.fragments.detailpage.CategoriesListPage
import de.elmenex.messeapp.core.fragments.detailpage.CategoryListDetailFragment
import de.elmenex.messeapp.core.fragments.detailpage.CategoryListPage
import de.elmenex.messeapp.core.fragments.detailpage.CompanyHeaderFragment
import de.elmenex.messeapp.core.fragments.detailpage.ContactPresenter
import de.elmenex.messeapp.core.fragments.detailpage.DescriptionBlock
import de.elmenex.messeapp.core.fragments.detailpage.EventDatesBlock
import de.elmenex.messeapp.core.fragments.detailpage.EventListBlock
import de.elmenex.messeapp.core.fragments.detailpage.ExhibitorListBlock
import de.elmenex.messeapp.core.fragments.detailpage.FunctionListBlock
import de.elmenex.messeapp.core.fragments.detailpage.GalleryBlock
import de.elmenex.messeapp.core.fragments.detailpage.InfoBlock
import de.elmenex.messeapp.core.fragments.detailpage.InterestListBlock
import de.elmenex.messeapp.core.fragments.detailpage.LinkListBlock
import de.elmenex.messeapp.core.fragments.detailpage.LocationBlock
import de.elmenex.messeapp.core.fragments.detailpage.LocationPresenter
import de.elmenex.messeapp.core.fragments.detailpage.MatchContactPresenter
import de.elmenex.messeapp.core.fragments.detailpage.NewsListCellBlock
import de.elmenex.messeapp.core.fragments.detailpage.NewsListDetailBlock
import de.elmenex.messeapp.core.fragments.detailpage.NotesBlock
import de.elmenex.messeapp.core.fragments.detailpage.PersonListDetailPage
import de.elmenex.messeapp.core.fragments.detailpage.PersonListFragment
import de.elmenex.messeapp.core.fragments.detailpage.PlanningFragment
import de.elmenex.messeapp.core.fragments.detailpage.ProductListDetailFragment
import de.elmenex.messeapp.core.fragments.detailpage.ProductsListPage
import de.elmenex.messeapp.core.fragments.detailpage.StandCategoryLoader
import de.elmenex.messeapp.core.fragments.detailpage.StandListFragment
import de.elmenex.messeapp.core.fragments.detailpage.TicketDetailFragment
import de.elmenex.messeapp.core.fragments.detailpage.TitlePresenter
import de.elmenex.messeapp.core.fragments.detailpage.TrademarksCellPage
import de.elmenex.messeapp.core.fragments.detailpage.TrademarksRecyclerPage
import de.elmenex.messeapp.core.fragments.detailpage.UserProfileListBlock
import io.realm.RealmModel
import javax.inject.Inject

/**
 * Owns the blocks for one detail page; pageItem supplies the page type and the typed readers and
 * writers each block uses to reach the page's fields.
 */
class DetailBlockController<T> @Inject constructor(val pageItem: DetailFragmentBase<T>)
        where T : RealmModel, T : Entity {

    /**
     * Only affects exhibitor pages: CUSTOM picks the organization section list and DEFAULT the
     * exhibitor one, while every other page type ignores it.
     */
    enum class BlockOrder { DEFAULT, CUSTOM }

    /**
     * Blocks from the latest inflateBlocks call, in section order; saveStates and refreshBlocks
     * walk this list, and it is cleared only when an inflate starts with a current activity
     * present.
     */
    private var blocks: MutableList<BaseDetailBlock<*>> = mutableListOf()
    /**
     * Value returned by bind for each section type; later inflates overwrite entries but never
     * remove them, so a type absent from the current layout can still report its earlier size.
     */
    private val blockSizes: MutableMap<Section.SectionType, Int> = mutableMapOf()
    /**
     * Last saved state per block type, kept across inflate cycles so a rebuilt block of the same
     * type gets its state back; two blocks of one type share a single slot, and the later one in
     * the list wins.
     */
    private val savedStates: MutableMap<Section.SectionType, Parcelable> = mutableMapOf()

    /**
     * Picks the section list from AppConfig by page type; ticket pages get a fixed list holding
     * one ticket section instead of a configured one.
     */
    private fun getBlockDefinitions(detailBlockOrder: BlockOrder): List<Section> {
        val appConfig = AppConfig.getInstance()
        // Each branch yields an array that asList wraps in its configured order, so the config
        // order becomes the order in which blocks are created and bound.
        return when (pageItem.getPageType()) {
            DetailType.EXHIBITOR -> if (detailBlockOrder == BlockOrder.CUSTOM) appConfig.organizationListFields else appConfig.exhibitorListFields
            DetailType.PERSON    -> appConfig.personListFields
            DetailType.EVENT     -> appConfig.eventListFields
            DetailType.EVENT_DATE -> appConfig.eventDateListFields
            DetailType.PRODUCT   -> appConfig.productListFields
            DetailType.TRADEMARK -> appConfig.trademarkListFields
            DetailType.NEWS      -> appConfig.newsListFields
            DetailType.TICKET    -> arrayOf(TicketDetailsField())
            else ->  {
                // Unknown page types log a warning and return early with an empty list, skipping
                // asList, so inflateBlocks builds no blocks for them.
                Log.w(logTag, "no detail block order for type ${pageItem.getPageType()}")
                return listOf()
            }
        }.asList()
    }

    /**
     * Maps a section to its block by the section's runtime type, and the first matching is-branch
     * wins. Each block gets a reader scoped to its own key enum, plus a writer for editable
     * blocks, and then receives the section through setData. The result is null for unmatched
     * sections or when a feature gate is off, and inflateBlocks skips those.
     */
    private fun createBlock(section: Section): BaseDetailBlock<*>? {
        val block: BaseDetailBlock<*>? = when(section) {
            is ExhibitorListSection -> {
                val keyReader: Reader<ExhibitorListBlock.ExhibitorListField, Any?> = pageItem.getFieldGetter(ExhibitorListBlock.ExhibitorListField::class.java, Any::class.java)
                ExhibitorListBlock(keyReader).apply { setData(section) }
            }
            is ProductsListPageModel -> if (section.displayMode == AppConfig.HomeLayout.LIST) {
                val keyReader: Reader<ProductListDetailFragment.ProductListKey, Any?> = pageItem.getFieldGetter(ProductListDetailFragment.ProductListKey::class.java, Any::class.java)
                ProductListDetailFragment(keyReader).apply { setData(section) }
            } else {
                val keyReader: Reader<ProductListDetailFragment.ProductListKey, Any?> = pageItem.getFieldGetter(ProductListDetailFragment.ProductListKey::class.java, Any::class.java)
                ProductsListPage(keyReader).apply { setData(section) }
            }
            is TrademarkListSection -> if (section.displayMode == AppConfig.HomeLayout.LIST) {
                val keyReader: Reader<TrademarksCellPage.TrademarkField, Any?> = pageItem.getFieldGetter(TrademarksCellPage.TrademarkField::class.java, Any::class.java)
                TrademarksCellPage(keyReader).apply { setData(section) }
            } else {
                val keyReader: Reader<TrademarksCellPage.TrademarkField, Any?> = pageItem.getFieldGetter(TrademarksCellPage.TrademarkField::class.java, Any::class.java)
                TrademarksRecyclerPage(keyReader).apply { setData(section) }
            }
            is NewsListSection -> if (section.displayMode == AppConfig.HomeLayout.LIST) {
                val keyReader: Reader<NewsListCellBlock.NewsField, Any?> = pageItem.getFieldGetter(NewsListCellBlock.NewsField::class.java, Any::class.java)
                NewsListCellBlock(keyReader).apply { setData(section) }
            } else {
                val keyReader: Reader<NewsListCellBlock.NewsField, Any?> = pageItem.getFieldGetter(NewsListCellBlock.NewsField::class.java, Any::class.java)
                NewsListDetailBlock(keyReader).apply { setData(section) }
            }
            is EventListSection -> {
                val keyReader: Reader<EventListBlock.EventListField, Any?> = pageItem.getFieldGetter(EventListBlock.EventListField::class.java, Any::class.java)
                EventListBlock(keyReader).apply { setData(section) }
            }
            is EventDateListField -> {
                val keyReader: Reader<EventDatesBlock.EventDatesField, Any?> = pageItem.getFieldGetter(EventDatesBlock.EventDatesField::class.java, Any::class.java)
                EventDatesBlock(keyReader).apply { setData(section) }
            }
            is PersonListsSection -> {
                val keyReader: Reader<PersonListDetailPage.ArgumentKey, Any?> = pageItem.getFieldGetter(PersonListDetailPage.ArgumentKey::class.java, Any::class.java)
                PersonListFragment(keyReader).apply { setData(section) }
            }
            is FunctionListsSection -> {
                val keyReader: Reader<PersonListDetailPage.ArgumentKey, Any?> = pageItem.getFieldGetter(PersonListDetailPage.ArgumentKey::class.java, Any::class.java)
                FunctionListBlock(keyReader).apply { setData(section) }
            }
            is CategoryListSection -> if (section.displayMode == AppConfig.FilterLayout.LIST) {
                val keyReader: Reader<CategoriesListPage.CategoryListField, Any?> = pageItem.getFieldGetter(CategoriesListPage.CategoryListField::class.java, Any::class.java)
                CategoryListDetailFragment(keyReader).apply { setData(section) }
            } else {
                val keyReader: Reader<CategoriesListPage.CategoryListField, Any?> = pageItem.getFieldGetter(CategoriesListPage.CategoryListField::class.java, Any::class.java)
                CategoryListPage(keyReader).apply { setData(section) }
            }
            is StandListSection -> {
                val keyReader: Reader<StandListFragment.StandListKey, Any?> = pageItem.getFieldGetter(StandListFragment.StandListKey::class.java, Any::class.java)
                StandListFragment(keyReader).apply { setData(section) }
            }
            is StandCategorySection -> if (AppConfig.getInstance().showPersons) {
                val keyReader: Reader<StandListFragment.StandListKey, Any?> = pageItem.getFieldGetter(StandListFragment.StandListKey::class.java, Any::class.java)
                StandCategoryLoader(keyReader).apply { setData(section) }
            } else null
            is LinkListSection -> {
                val keyReader: Reader<LinkListBlock.LinkListKey, Any?> = pageItem.getFieldGetter(LinkListBlock.LinkListKey::class.java, Any::class.java)
                LinkListBlock(keyReader).apply { setData(section) }
            }
            is UserProfileListSection -> {
                val keyReader: Reader<UserProfileListBlock.UserProfileField, Any?> = pageItem.getFieldGetter(UserProfileListBlock.UserProfileField::class.java, Any::class.java)
                UserProfileListBlock(keyReader).apply { setData(section) }
            }
            is DescriptionSection -> {
                val keyReader: Reader<DescriptionBlock.DescriptionField, String?> = pageItem.getFieldGetter(DescriptionBlock.DescriptionField::class.java, String::class.java)
                DescriptionBlock(keyReader).apply { setData(section) }
            }
            is PlanningSection -> if (AppConfig.getInstance().visibility != AppConfig.Visibility.NONE) {
                val keyReader: Reader<PlanningFragment.PlanningKey, Any?> = pageItem.getFieldGetter(PlanningFragment.PlanningKey::class.java, Any::class.java)
                PlanningFragment(keyReader).apply { setData(section) }
            } else null
            is InterestListSection -> {
                val keyReader: Reader<InterestListBlock.InterestListKey, Any?> = pageItem.getFieldGetter(InterestListBlock.InterestListKey::class.java, Any::class.java)
                InterestListBlock(keyReader).apply { setData(section) }
            }
            is GallerySection -> {
                val keyReader: Reader<GalleryBlock.GalleryKey, Any?> = pageItem.getFieldGetter(GalleryBlock.GalleryKey::class.java, Any::class.java)
                GalleryBlock(keyReader).apply { setData(section) }
            }
            is TitleField -> {
                val keyReader: Reader<TitlePresenter.TitleField, Any?> = pageItem.getFieldGetter(TitlePresenter.TitleField::class.java, Any::class.java)
                // Title, match contact and notes blocks also receive a writer, so they can set
                // fields through pageItem rather than only read them.
                val keyWriter: Writer<TitlePresenter.TitleField, Any?> = pageItem.getFieldSetter(TitlePresenter.TitleField::class.java, Any::class.java)
                TitlePresenter(keyReader, keyWriter).apply { setData(section) }
            }
            is InfoField -> {
                val keyReader: Reader<InfoBlock.InfoKey, String?> = pageItem.getFieldGetter(InfoBlock.InfoKey::class.java, String::class.java)
                InfoBlock(keyReader).apply { setData(section) }
            }
            is LocationField -> {
                val keyReader: Reader<LocationBlock.LocationKey, EventLocation?> = pageItem.getFieldGetter(LocationBlock.LocationKey::class.java, EventLocation::class.java)
                LocationBlock(keyReader).apply { setData(section) }
            }
            is DateField -> {
                val keyReader: Reader<LocationPresenter.LocationField, Any?> = pageItem.getFieldGetter(LocationPresenter.LocationField::class.java, Any::class.java)
                LocationPresenter(keyReader).apply { setData(section) }
            }
            is CompanyField -> {
                val keyReader: Reader<CompanyHeaderFragment.CompanyKey, String?> = pageItem.getFieldGetter(CompanyHeaderFragment.CompanyKey::class.java, String::class.java)
                CompanyHeaderFragment(keyReader).apply { setData(section) }
            }
            is ContactField -> {
                val keyReader: Reader<ContactPresenter.ContactField, String?> = pageItem.getFieldGetter(ContactPresenter.ContactField::class.java, String::class.java)
                ContactPresenter(keyReader).apply { setData(section) }
            }
            is MatchContactField -> {
                // Unlike the other readers, this reader and its writer use a non-null Any value
                // type.
                val keyReader: Reader<MatchContactPresenter.ContactField, Any> = pageItem.getFieldGetter(MatchContactPresenter.ContactField::class.java, Any::class.java)
                val keyWriter: Writer<MatchContactPresenter.ContactField, Any> = pageItem.getFieldSetter(MatchContactPresenter.ContactField::class.java, Any::class.java)
                MatchContactPresenter(keyReader, keyWriter).apply { setData(section) }
            }
            is AreaOfResponsibilityField -> {
                val keyReader: Reader<AreaOfResponsibilityPage.AreaField, String?> = pageItem.getFieldGetter(AreaOfResponsibilityPage.AreaField::class.java, String::class.java)
                AreaOfResponsibilityPage(keyReader).apply { setData(section) }
            }
            is NotesField -> {
                val keyReader: Reader<NotesBlock.NotesKey, String?> = pageItem.getFieldGetter(NotesBlock.NotesKey::class.java, String::class.java)
                val keyWriter: Writer<NotesBlock.NotesKey, String?> = pageItem.getFieldSetter(NotesBlock.NotesKey::class.java, String::class.java)
                NotesBlock(keyReader, keyWriter).apply { setData(section)}
            }
            is TicketDetailsField -> {
                val keyReader: Reader<TicketDetailFragment.TicketKey, Ticket?> = pageItem.getFieldGetter(TicketDetailFragment.TicketKey::class.java, Ticket::class.java)
                TicketDetailFragment(keyReader).apply { setData(section) }
            }
            else -> {
                // Any other section type yields no block.
                null
            }
        }

        return block
    }

    /**
     * Stores each block's state under its block type, then closes all blocks. A null state deletes
     * the previous entry, so a block with nothing to save is not rebound later with stale state.
     * The blocks list itself stays intact until the next inflateBlocks.
     */
    @SuppressLint("CheckResult")
    fun saveStates() {
        blocks.forEach {
            val blockState = it.saveState()
            if(blockState == null) {
                savedStates.remove(it.getBlockType())
            } else {
                savedStates[it.getBlockType()] = blockState
            }
        }
        // Closing runs as a separate pass, so every block's state is captured before any block is
        // closed.
        blocks.forEach(BaseDetailBlock<*>::close)
    }

    /**
     * Returns the size bind reported for that section type, or -1 if no block of that type has
     * been bound since this controller was created.
     */
    fun getBlockSize(detailBlockType: Section.SectionType): Int {
        return blockSizes[detailBlockType] ?: -1
    }

    /**
     * Rebuilds all blocks into parentLayout. With no current activity it returns before clearing,
     * leaving the previous blocks and sizes in place. Otherwise each section is made into a block
     * and bound in definition order, receiving any state saveStates stored for that block type.
     * savedStates is not cleared, so the same state is offered again on every later inflate until
     * saveStates replaces or removes it.
     */
    fun inflateBlocks(parentLayout: LinearLayout, detailBlockOrder: BlockOrder) {
        val activity = App.component.getCurrentActivity() ?: return
        blocks.clear()
        getBlockDefinitions(detailBlockOrder).forEach { s ->
            val block = createBlock(s)
            if(block != null) {
                blocks.add(block)
                // Sizes are keyed by the section's type, while saved state is looked up by the
                // block's own type.
                blockSizes[s.type] = block.bind(activity, pageItem, parentLayout, savedStates[block.getBlockType()])
            }
        }
    }

    /**
     * Calls refreshContent on bound blocks only. With no arguments every bound block refreshes,
     * while refreshBlocks(A) touches just the blocks whose type is A, and requested types with no
     * current block are ignored.
     */
    @SuppressLint("CheckResult")
    fun refreshBlocks(vararg detailBlockTypes: Section.SectionType) {
        blocks
                .filter { it.isBound && (detailBlockTypes.isEmpty() || detailBlockTypes.contains(it.getBlockType())) }
                .forEach { it.refreshContent() }
    }

    companion object {
        /**
         * Tag for the warning logged by getBlockDefinitions.
         */
        private val logTag = DetailBlockController::class.java.simpleName
    }
}
