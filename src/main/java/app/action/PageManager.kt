/*
 * Keeps a registry of page items keyed by page id and hands out builders for every kind of page,
 * each fetched from an injected Provider whenever its getter runs. Two maps hold items:
 * pageItemsById is rebuilt as a whole by registerPageItems and filled through putPageItem and
 * registerPageItem, while orderedPageItems is filled only through addPageItem and removePageItem
 * and keeps insertion order. Lookups check pageItemsById first and fall back to orderedPageItems.
 * Only pageItemsById is cleared on a rebuild, passed to the sync manager and returned by
 * getPageItems. Subclasses hook into the rebuild through onRegisterPageItems and
 * onPageItemsRegistered and may override the open getters.
 */
package app.action

import android.util.Log
import app2.App
import app.di3.AppModule
import app.hall2.HallListLoaderBuilder
import activities.ActivityBuilder
import activities.ContentFragmentHost
import activities.EditionActivityBuilder
import magazine.ArticleListPageItemBuilder
import stands.StandsListPageItemBuilder
import app.match.pages.AccountActivationPageBuilder
import app.match.pages.MatchListsPageItemBuilder
import app.match.pages.SimplePageItemBuilder
import app.list.AppointmentsListPageItemBuilder
import app.list.GlobalSearchPageItemBuilder
import app.list.ItemListBuilder
import app.pages.ExhibitorsPageBuilder
import app.pages.EventFilterBuilder
import app.pages.GatePageBuilder
import app.pages.GatePickerBuilder
import app.pages.SchedulePageBuilder
import app.fragment2.ActivityPageItemBuilder
import app.fragment2.ExternalLinkPageItemBuilder
import app.fragment2.FragmentItemWrapper
import app.fragment2.FragmentPageItemBuilder
import app.fragment2.InterestsPageItemBuilder
import app.fragment2.OtherFragmentItemWrapper
import app.fragment2.PageItemFactory
import app.fragment2.PdfPageItemBuilder
import app.fragment2.InternalPdfPageItemBuilder
import app.fragment2.ProfileSettingsPageItemBuilder
import app.fragment2.RssNewsPageItemBuilderFactory
import app.fragment2.TwitterPageItemBuilder
import app.factory.PageFragmentBuilder
import app.di.ConfigFactory
import app.di.ItemFactory
import app.infopage.InfoPageBuilder
import app.syviria.SyviRiaPageBuilder
import app.chat2.LabelledController
import app.chat2.ScreenController
import app.melnorio.NavigationBuilder
import app.detail.DetailPageBuilder
import app.detail.NewsListPageBuilder
import app.detail.NewsItemPageItemBuilder
import app.detail.PersonBuilder
import app.detail2.EventDateDetailBuilder
import app.detail2.EventDetailBuilder
import app.detail2.DiscoverPageItemBuilder
import app.detail2.NewsItemPageBuilder
import app.detail2.OrganizationScopedBuilder
import app.detail2.PersonEventBuilder
import app.detail2.ProductDetailBuilder
import app.detail2.StartPageItemFactory
import app.detail2.TicketDetailPageItemFactory
import app.detail2.TrademarkDetailPageBuilder
import app.solrarix.SolrarixActivityBuilder
import app.categories2.MatchCategoriesListBuilder as CategoryBuilder
import app.categories2.CategoryItemListBuilder
import app.categories2.CategoryQueryBuilder
import app.eventlist.DayListPresenterBuilder
import app.eventlist.EventListPresenterBuilder
import app.eventdate.DayListBuilder
import app.eventdate.LocationListBuilder
import app.exhibitor.list.AttributeListBuilder
import app.exhibitor.list.ExhibitorsListPageItemBuilder
import app.exhibitor.list.EventListBuilder as StandBindingsListPageItemBuilder
import app.list2.ExhibitorListBuilder
import app.news2.NewsListBuilder
import app.productlist.ProductListBuilder
import app.ralnezo.SearchableListBuilder
import app.eventdate.EventListFilterBuilder as EventDatesListBuilder
import app.eventdate.EventListBuilder
import pages.BasePageBuilder
import app.pages.TopicFilterBuilder
import app.pages.RouteSettingsBuilder
import app.pages.RouteSearchFragmentBuilder
import pages.CountingPageBuilder
import pages.FavoritesPageBuilder
import pages.LegacyPageBuilder
import person.PersonListEngineBuilder
import person.PersonListBuilder
import person.MatchItemsListPageItemBuilder as MatchItemsListBuilder
import app.list.IdListBuilder
import app.list.RealmListBuilder
import pageitems.SyviRiaScannerBuilder
import solrarix.googlemaps.SolrarixPageFactory
import topics.TopicDetailsScreenBuilder
import topics.TopicsPageBuilder
import trademarks.TrademarkListBuilder
import de.elmenex.messeapp.core.timeline.TimelineFragmentBuilder
import app.stops.page.StopEventListPageItemBuilder
import camera.CameraPageItemBuilder
import gallery.ImageGalleryOverviewPageItemBuilder
import gallery.ImagePageItemBuilder
import app.linkspage.LinksPageBuilder as LinksListPageItemBuilder
import app.event.di.EventSourceHolder
import app.navigation.NavigationItem
import javax.inject.Inject
import javax.inject.Provider
import pageitems.PageItemFactory as QrCodeViewPagerPageItemBuilder
import pageitems.QrCodeScannerBuilder
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.realm.melnorio.MelnoRioItemType
import de.elmenex.messeapp.core.tools.CoreUtils

/**
 * Open so that a subclass can add its own items in onRegisterPageItems, adjust the finished
 * registry in onPageItemsRegistered, and override the open builder getters, which the alias
 * accessors below route through.
 */
open class PageManager {

    /**
     * An empty companion; nothing in this class adds members to it.
     */
    companion object

    /**
     * Every injected field is lateinit and holds a Provider rather than a builder, so a builder is
     * fetched only when a getter or registerPageItems asks for it. Reading any of these fields
     * before injection has filled it throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var hallsListPageItemBuilderProvider: Provider<HallListLoaderBuilder>
    @Inject
    lateinit var editionDetailActivityPageItemBuilderProvider: Provider<EditionActivityBuilder>
    @Inject
    lateinit var standsListPageItemBuilderProvider: Provider<StandsListPageItemBuilder>
    @Inject
    lateinit var articleListPageItemBuilderProvider: Provider<ArticleListPageItemBuilder>
    @Inject
    lateinit var globalSearchListPageItemBuilderProvider: Provider<ItemListBuilder>
    @Inject
    lateinit var routingDestinationListPageItemBuilderProvider: Provider<EventFilterBuilder>
    @Inject
    lateinit var globalSearchWithMatchListsPageItemBuilderProvider: Provider<GlobalSearchPageItemBuilder>
    @Inject
    lateinit var accountActivationPageItemBuilderProvider: Provider<AccountActivationPageBuilder>
    @Inject
    lateinit var imageGalleryOverviewPageItemBuilderProvider: Provider<ImageGalleryOverviewPageItemBuilder>
    @Inject
    lateinit var matchListsPageItemBuilderProvider: Provider<MatchListsPageItemBuilder>
    @Inject
    lateinit var imagePageItemBuilderProvider: Provider<ImagePageItemBuilder>
    @Inject
    lateinit var pageItemFactory: Provider<PageItemFactory>
    @Inject
    lateinit var infoPageItemBuilderProvider: Provider<InfoPageBuilder>
    @Inject
    lateinit var photoStorage: Provider<AppModule>
    @Inject
    lateinit var actionHandlerQrCodeScannerPageItemBuilderProvider: Provider<QrCodeScannerBuilder>
    /**
     * Has no public getter; its builder is used only inside registerPageItems, to build the item
     * stored under "departures".
     */
    @Inject
    lateinit var pageFragmentBuilderProvider: Provider<PageFragmentBuilder>
    @Inject
    lateinit var syviRiaUnlockQRCodeScannerPageItemBuilderProvider: Provider<SyviRiaScannerBuilder>
    @Inject
    lateinit var ticketListPageItemBuilderProvider: Provider<ItemFactory>
    @Inject
    lateinit var syviRiaUnlockMethodPageItemBuilderProvider: Provider<SyviRiaPageBuilder>
    @Inject
    lateinit var ticketWalletPageItemBuilderProvider: Provider<ConfigFactory>
    @Inject
    lateinit var qrCodeViewPagerPageItemBuilderProvider: Provider<QrCodeViewPagerPageItemBuilder>
    @Inject
    lateinit var cameraPageItemBuilderProvider: Provider<CameraPageItemBuilder>
    @Inject
    lateinit var linksListPageItemBuilderProvider: Provider<LinksListPageItemBuilder>
    @Inject
    lateinit var matchQRCodePageItemBuilderProvider: Provider<SimplePageItemBuilder>
    @Inject
    lateinit var activityPageItemBuilderProvider: Provider<ActivityPageItemBuilder>
    /**
     * Read only by registerPageItems, which builds the item stored under "hallmap";
     * solrarixPageItem() uses a different provider.
     */
    @Inject
    lateinit var solrarixPageFactoryProvider: Provider<SolrarixPageFactory>
    @Inject
    lateinit var externalLinkPageItemBuilderProvider: Provider<ExternalLinkPageItemBuilder>
    /**
     * Has no getter; registerPageItems is the only reader, building the item stored under
     * "topics".
     */
    @Inject
    lateinit var topicsPageBuilderProvider: Provider<TopicsPageBuilder>
    /**
     * Read through optionsPageItem(), which registerPageItems uses for the "menu_options" item
     * before any other item is stored.
     */
    @Inject
    lateinit var optionsPageItemBuilderProvider: Provider<FragmentItemWrapper>
    @Inject
    lateinit var topicConfigDetailsPageItemBuilderProvider: Provider<TopicDetailsScreenBuilder>
    @Inject
    lateinit var pageNotAvailablePageItemBuilderProvider: Provider<OtherFragmentItemWrapper>
    @Inject
    lateinit var chatPageItemBuilderProvider: Provider<LabelledController>
    @Inject
    lateinit var stopEventListPageItemBuilderProvider: Provider<StopEventListPageItemBuilder>
    @Inject
    lateinit var chatMessageListPageItemBuilderProvider: Provider<ScreenController>
    @Inject
    lateinit var pdfPageItemBuilderProvider: Provider<PdfPageItemBuilder>
    @Inject
    lateinit var appointmentsListPageItemBuilderProvider: Provider<AppointmentsListPageItemBuilder>
    @Inject
    lateinit var internalPdfPageItemBuilderProvider: Provider<InternalPdfPageItemBuilder>
    @Inject
    lateinit var appointmentsViewPagerPageItemBuilderProvider: Provider<ListPageItemBuilder>
    @Inject
    lateinit var matchInterestsPageItemBuilderProvider: Provider<InterestsPageItemBuilder>
    /**
     * Despite its name, registerPageItems builds the "favorites" item from this provider, not from
     * favoriteNavigationPageItemBuilderProvider.
     */
    @Inject
    lateinit var detailPageItemBuilderProvider: Provider<DetailPageItemBuilder>
    @Inject
    lateinit var simpleActionBuilderProvider: Provider<SimpleActionBuilder>
    @Inject
    lateinit var profileSettingsPageItemBuilderProvider: Provider<ProfileSettingsPageItemBuilder>
    @Inject
    lateinit var routingGatePickerPageItemBuilderProvider: Provider<GatePickerBuilder>
    @Inject
    lateinit var routingGatePageItemBuilderProvider: Provider<GatePageBuilder>
    @Inject
    lateinit var topicDaySelectionPageItemBuilderProvider: Provider<ExhibitorsPageBuilder>
    @Inject
    lateinit var twitterPageItemBuilderProvider: Provider<TwitterPageItemBuilder>
    @Inject
    lateinit var webViewPageItemBuilderProvider: Provider<RssNewsPageItemBuilderFactory>
    /**
     * The activity whose topicRealm queryProvidedPageItems reads the provided navigation rows
     * from.
     */
    @Inject
    lateinit var activityProvider: Provider<BaseActivity>
    @Inject
    lateinit var categoriesListPageItemBuilderProvider: Provider<CategoryQueryBuilder>
    @Inject
    lateinit var matchCategoriesListPageItemBuilderProvider: Provider<CategoryBuilder>
    @Inject
    lateinit var categoryChipsListPageItemBuilderProvider: Provider<CategoryItemListBuilder>
    @Inject
    lateinit var dynamicDetailPageItemBuilderProvider: Provider<DetailPageBuilder>
    @Inject
    lateinit var eventDetailPageItemBuilderProvider: Provider<EventDetailBuilder>
    @Inject
    lateinit var organizationDetailPageItemBuilderProvider: Provider<OrganizationScopedBuilder>
    @Inject
    lateinit var personDetailsPageItemBuilderProvider: Provider<PersonBuilder>
    @Inject
    lateinit var personDetailPageItemBuilderProvider: Provider<PersonEventBuilder>
    @Inject
    lateinit var productDetailPageItemBuilderProvider: Provider<ProductDetailBuilder>
    @Inject
    lateinit var eventDateDetailPageItemBuilderProvider: Provider<EventDateDetailBuilder>
    @Inject
    lateinit var trademarkDetailPageItemBuilderProvider: Provider<TrademarkDetailPageBuilder>
    @Inject
    lateinit var newsItemDetailPageItemBuilderProvider: Provider<NewsItemPageBuilder>
    @Inject
    lateinit var newsItemStoriesPageItemBuilderProvider: Provider<NewsListPageBuilder>
    @Inject
    lateinit var newsItemStoryPageItemBuilderProvider: Provider<NewsItemPageItemBuilder>
    @Inject
    lateinit var ticketDetailPageItemBuilderProvider: Provider<TicketDetailPageItemFactory>
    /**
     * Read only by registerPageItems, to build the item stored under the start page's screen path.
     */
    @Inject
    lateinit var startPageItemFactoryProvider: Provider<StartPageItemFactory>
    @Inject
    lateinit var discoverPageItemBuilderProvider: Provider<DiscoverPageItemBuilder>
    @Inject
    lateinit var daysListForEventsPageItemBuilderProvider: Provider<DayListPresenterBuilder>
    @Inject
    lateinit var eventsListPageItemBuilderProvider: Provider<EventListPresenterBuilder>
    @Inject
    lateinit var entityListPageItemBuilderProvider: Provider<IdListBuilder>
    @Inject
    lateinit var exhibitorsListPageItemBuilderProvider: Provider<ExhibitorsListPageItemBuilder>
    @Inject
    lateinit var exhibitorStringAttributeListPageItemBuilderProvider: Provider<AttributeListBuilder>
    @Inject
    lateinit var calendarEntryListPageItemBuilderProvider: Provider<ExhibitorListBuilder>
    @Inject
    lateinit var notesListPageItemBuilderProvider: Provider<EventSourceHolder>
    @Inject
    lateinit var personBindingToEntityListPageItemBuilderProvider: Provider<RealmListBuilder>
    @Inject
    lateinit var flexibleNavigationPageItemBuilderProvider: Provider<BasePageBuilder>
    @Inject
    lateinit var childCountNavigationPageItemBuilderProvider: Provider<CountingPageBuilder>
    @Inject
    lateinit var legacyPageBuilderProvider: Provider<LegacyPageBuilder>
    @Inject
    lateinit var favoriteNavigationPageItemBuilderProvider: Provider<FavoritesPageBuilder>
    @Inject
    lateinit var personListEngineBuilderProvider: Provider<PersonListEngineBuilder>
    @Inject
    lateinit var personsListPageItemBuilderProvider: Provider<PersonListBuilder>
    @Inject
    lateinit var matchItemsListPageItemBuilderProvider: Provider<MatchItemsListBuilder>
    @Inject
    lateinit var productsListPageItemBuilderProvider: Provider<ProductListBuilder>
    @Inject
    lateinit var customEntitiesListPageItemBuilderProvider: Provider<SearchableListBuilder>
    @Inject
    lateinit var standBindingsListPageItemBuilderProvider: Provider<StandBindingsListPageItemBuilder>
    @Inject
    lateinit var daysListForEventDatesPageItemBuilderProvider: Provider<DayListBuilder>
    @Inject
    lateinit var eventDatesListPageItemBuilderProvider: Provider<EventListBuilder>
    /**
     * Returned by eventPageBuilder(); the type is the import alias for
     * app.eventdate.EventListFilterBuilder, not the EventListBuilder behind
     * eventDatesListPageItemBuilderProvider.
     */
    @Inject
    lateinit var listBuilderProvider: Provider<EventDatesListBuilder>
    /**
     * Read only by registerPageItems, for the "locations" item.
     */
    @Inject
    lateinit var locationListBuilderProvider: Provider<LocationListBuilder>
    @Inject
    lateinit var trademarksListPageItemBuilderProvider: Provider<TrademarkListBuilder>
    @Inject
    lateinit var solrarixPageItemBuilderProvider: Provider<SolrarixActivityBuilder>
    @Inject
    lateinit var timelinePageItemBuilderProvider: Provider<TimelineFragmentBuilder>
    @Inject
    lateinit var newsItemsListPageItemBuilderProvider: Provider<NewsListBuilder>
    @Inject
    lateinit var appSettingsPageItemBuilderProvider: Provider<FragmentPageItemBuilder>
    @Inject
    lateinit var routingPageItemBuilderProvider: Provider<RouteSearchFragmentBuilder>
    @Inject
    lateinit var routingRoutePageItemBuilderProvider: Provider<SchedulePageBuilder>
    @Inject
    lateinit var routingItemListPageItemBuilderProvider: Provider<TopicFilterBuilder>
    @Inject
    lateinit var routingInfoPageItemBuilderProvider: Provider<RouteSettingsBuilder>
    @Inject
    lateinit var updateDataPageItemBuilderProvider: Provider<UpdateActionBuilder>
    @Inject
    lateinit var articleActivityPageItemBuilderProvider: Provider<ActivityBuilder>
    /**
     * Read only by registerPageItems, for the "magazine" item.
     */
    @Inject
    lateinit var contentFragmentHostProvider: Provider<ContentFragmentHost>


    /**
     * Items added at runtime through addPageItem. LinkedHashMap keeps first-insertion order, and
     * replacing the value of an id that is already present leaves it at its original position.
     * clearPageItems does not touch this map, so its items outlive a call to registerPageItems.
     */
    private val orderedPageItems: MutableMap<String, PageItem> = LinkedHashMap()
    /**
     * The registry that registerPageItems rebuilds. It is a HashMap, so it keeps no order, and
     * getPageItems and the sync manager see only this map.
     */
    private val pageItemsById: MutableMap<String, PageItem> = HashMap()

    /**
     * Runs during construction, so the session binding exists before any getter or
     * registerPageItems can be called on the instance.
     */
    init {
        App.component.bindSession(this)
    }

    /**
     * Called by registerPageItems after the default items are stored and before navigation is
     * built. An item put here under a default id such as "favorites" replaces it, and the default
     * is destroyed. An Exception thrown here is caught and logged, so registration goes on with
     * whatever was stored before the throw.
     */
    protected open fun onRegisterPageItems() {
    }

    /**
     * Runs after provided melnorio settings have been copied onto the registered items, and before
     * the items are bound. Changes made here are therefore the ones that get bound.
     */
    protected open fun onPageItemsRegistered() {
    }

    /**
     * A null description is logged as an empty string, so the message never reads "null".
     */
    private fun logMissingPageItem(pi: NavigationItem) {
        val d = pi.description ?: ""
        Log.e("PageManager", "no page item registered for id ${pi.id}: ${d}")
    }

    /**
     * Returns null when there is no activity or the activity has no topicRealm. Otherwise it
     * returns every NavigationItem row whose type field equals the enum constant's name,
     * "PROVIDED_ITEM". The caller treats null like an empty result.
     */
    private fun queryProvidedPageItems(): List<NavigationItem>? {
        val activity = activityProvider.get()
        // The safe call and the elvis together cover both a null activity and a null realm with
        // one early null return.
        val realm = activity?.topicRealm ?: return null
        // "type" must match the field name on NavigationItem; the query compares it as a string
        // against the enum name.
        return realm.where(NavigationItem::class.java)
                .equalTo("type", MelnoRioItemType.PROVIDED_ITEM.name)
                .findAll()
    }

    /**
     * Each getter from here on returns whatever its provider's get() yields at call time. Whether
     * that is a fresh builder or a shared one depends on the binding's scope. registerPageItems
     * calls build() on the returned builder itself.
     */
    fun exhibitorsListPageItem(): ExhibitorsListPageItemBuilder {
        return exhibitorsListPageItemBuilderProvider.get()
    }

    fun exhibitorStringAttributeListPageItem(): AttributeListBuilder {
        return exhibitorStringAttributeListPageItemBuilderProvider.get()
    }

    fun trademarkDetailPageItem(): TrademarkDetailPageBuilder {
        return trademarkDetailPageItemBuilderProvider.get()
    }

    fun timelinePageItem(): TimelineFragmentBuilder {
        return timelinePageItemBuilderProvider.get()
    }

    fun articleActivityPageItem(): ActivityBuilder {
        return articleActivityPageItemBuilderProvider.get()
    }

    fun solrarixPageItem(): SolrarixActivityBuilder {
        return solrarixPageItemBuilderProvider.get()
    }

    fun newsItemsListPageItem(): NewsListBuilder {
        return newsItemsListPageItemBuilderProvider.get()
    }

    fun newsItemStoryPageItem(): NewsItemPageItemBuilder {
        return newsItemStoryPageItemBuilderProvider.get()
    }

    fun newsItemDetailPageItem(): NewsItemPageBuilder {
        return newsItemDetailPageItemBuilderProvider.get()
    }

    fun newsItemStoriesPageItem(): NewsListPageBuilder {
        return newsItemStoriesPageItemBuilderProvider.get()
    }

    fun flexibleNavigationPageItem(): BasePageBuilder {
        return flexibleNavigationPageItemBuilderProvider.get()
    }

    fun trademarksListPageItem(): TrademarkListBuilder {
        return trademarksListPageItemBuilderProvider.get()
    }

    fun childCountNavigationPageItem(): CountingPageBuilder {
        return childCountNavigationPageItemBuilderProvider.get()
    }

    fun stopEventListPageItem(): StopEventListPageItemBuilder {
        return stopEventListPageItemBuilderProvider.get()
    }

    fun personBindingToEntityListPageItem(): RealmListBuilder {
        return personBindingToEntityListPageItemBuilderProvider.get()
    }

    /**
     * Open; accountActivationPageBuilder() delegates here, so an override changes both entry
     * points.
     */
    open fun accountActivationPageItem(): AccountActivationPageBuilder {
        return accountActivationPageItemBuilderProvider.get()
    }

    fun customEntitiesListPageItem(): SearchableListBuilder {
        return customEntitiesListPageItemBuilderProvider.get()
    }

    /**
     * LinksListPageItemBuilder is the import alias for app.linkspage.LinksPageBuilder.
     */
    fun linksListPageItem(): LinksListPageItemBuilder {
        return linksListPageItemBuilderProvider.get()
    }

    /**
     * The return type is the import alias for app.exhibitor.list.EventListBuilder, a different
     * class from app.eventdate.EventListBuilder returned by eventDatesListPageItem.
     */
    fun standBindingsListPageItem(): StandBindingsListPageItemBuilder {
        return standBindingsListPageItemBuilderProvider.get()
    }

    fun optionsPageItem(): FragmentItemWrapper {
        return optionsPageItemBuilderProvider.get()
    }

    fun hallsListPageItem(): HallListLoaderBuilder {
        return hallsListPageItemBuilderProvider.get()
    }

    fun editionDetailActivityPageItem(): EditionActivityBuilder {
        return editionDetailActivityPageItemBuilderProvider.get()
    }

    fun standsListPageItem(): StandsListPageItemBuilder {
        return standsListPageItemBuilderProvider.get()
    }

    /** The hall map's sheet for one stand: the list of what is at that stand. */
    fun standInfoPageItem(): StandsListPageItemBuilder {
        // Reads the same provider as standsListPageItem, so both return the same builder type; any
        // difference between the two pages comes from how the caller configures the builder.
        return standsListPageItemBuilderProvider.get()
    }

    fun articleListPageItem(): ArticleListPageItemBuilder {
        return articleListPageItemBuilderProvider.get()
    }

    fun globalSearchListPageItem(): ItemListBuilder {
        return globalSearchListPageItemBuilderProvider.get()
    }

    fun routingDestinationListPageItem(): EventFilterBuilder {
        return routingDestinationListPageItemBuilderProvider.get()
    }

    fun globalSearchWithMatchListsPageItem(): GlobalSearchPageItemBuilder {
        return globalSearchWithMatchListsPageItemBuilderProvider.get()
    }

    fun imageGalleryOverviewPageItem(): ImageGalleryOverviewPageItemBuilder {
        return imageGalleryOverviewPageItemBuilderProvider.get()
    }

    fun matchListsPageItem(): MatchListsPageItemBuilder {
        return matchListsPageItemBuilderProvider.get()
    }

    fun imagePageItem(): ImagePageItemBuilder {
        return imagePageItemBuilderProvider.get()
    }

    fun infoPageItem(): InfoPageBuilder {
        return infoPageItemBuilderProvider.get()
    }

    fun actionHandlerQrCodeScannerPageItem(): QrCodeScannerBuilder {
        return actionHandlerQrCodeScannerPageItemBuilderProvider.get()
    }

    fun syviRiaUnlockQRCodeScannerPageItem(): SyviRiaScannerBuilder {
        return syviRiaUnlockQRCodeScannerPageItemBuilderProvider.get()
    }

    fun ticketListPageItem(): ItemFactory {
        return ticketListPageItemBuilderProvider.get()
    }

    fun syviRiaUnlockMethodPageItem(): SyviRiaPageBuilder {
        return syviRiaUnlockMethodPageItemBuilderProvider.get()
    }

    fun ticketWalletPageItem(): ConfigFactory {
        return ticketWalletPageItemBuilderProvider.get()
    }

    /**
     * The return type is the import alias for pageitems.PageItemFactory, not
     * app.fragment2.PageItemFactory behind the pageItemFactory field. registerPageItems builds
     * "qr_codes" from this getter.
     */
    fun qrCodeViewPagerPageItem(): QrCodeViewPagerPageItemBuilder {
        return qrCodeViewPagerPageItemBuilderProvider.get()
    }

    fun cameraPageItem(): CameraPageItemBuilder {
        return cameraPageItemBuilderProvider.get()
    }

    fun matchQRCodePageItem(): SimplePageItemBuilder {
        return matchQRCodePageItemBuilderProvider.get()
    }

    fun activityPageItem(): ActivityPageItemBuilder {
        return activityPageItemBuilderProvider.get()
    }

    fun externalLinkPageItem(): ExternalLinkPageItemBuilder {
        return externalLinkPageItemBuilderProvider.get()
    }

    fun topicConfigDetailsPageItem(): TopicDetailsScreenBuilder {
        return topicConfigDetailsPageItemBuilderProvider.get()
    }

    fun pageNotAvailablePageItem(): OtherFragmentItemWrapper {
        return pageNotAvailablePageItemBuilderProvider.get()
    }

    fun chatPageItem(): LabelledController {
        return chatPageItemBuilderProvider.get()
    }

    fun chatMessageListPageItem(): ScreenController {
        return chatMessageListPageItemBuilderProvider.get()
    }

    fun pdfPageItem(): PdfPageItemBuilder {
        return pdfPageItemBuilderProvider.get()
    }

    fun appointmentsListPageItem(): AppointmentsListPageItemBuilder {
        return appointmentsListPageItemBuilderProvider.get()
    }

    fun internalPdfPageItem(): InternalPdfPageItemBuilder {
        return internalPdfPageItemBuilderProvider.get()
    }

    /**
     * Used by registerPageItems to build the "appointments" item, so the default item goes through
     * this getter.
     */
    fun appointmentsViewPagerPageItem(): ListPageItemBuilder {
        return appointmentsViewPagerPageItemBuilderProvider.get()
    }

    fun matchInterestsPageItem(): InterestsPageItemBuilder {
        return matchInterestsPageItemBuilderProvider.get()
    }

    /**
     * Open; the profileSettingsPageItemBuilder property reads through this method, so an override
     * changes both.
     */
    open fun profileSettingsPageItem(): ProfileSettingsPageItemBuilder {
        return profileSettingsPageItemBuilderProvider.get()
    }

    fun routingGatePickerPageItem(): GatePickerBuilder {
        return routingGatePickerPageItemBuilderProvider.get()
    }

    fun routingGatePageItem(): GatePageBuilder {
        return routingGatePageItemBuilderProvider.get()
    }

    fun topicDaySelectionPageItem(): ExhibitorsPageBuilder {
        return topicDaySelectionPageItemBuilderProvider.get()
    }

    /** The Twitter page (account or hashtag), whose builder the page manager was given. */
    fun twitterPageItem(): TwitterPageItemBuilder {
        return twitterPageItemBuilderProvider.get()
    }

    fun webViewPageItem(): RssNewsPageItemBuilderFactory {
        return webViewPageItemBuilderProvider.get()
    }

    fun categoriesListPageItem(): CategoryQueryBuilder {
        return categoriesListPageItemBuilderProvider.get()
    }

    /**
     * CategoryBuilder is the import alias for MatchCategoriesListBuilder;
     * matchCategoryPageItemBuilder reads through this method.
     */
    fun matchCategoriesListPageItem(): CategoryBuilder {
        return matchCategoriesListPageItemBuilderProvider.get()
    }

    fun categoryChipsListPageItem(): CategoryItemListBuilder {
        return categoryChipsListPageItemBuilderProvider.get()
    }

    fun dynamicDetailPageItem(): DetailPageBuilder {
        return dynamicDetailPageItemBuilderProvider.get()
    }

    fun eventDetailPageItem(): EventDetailBuilder {
        return eventDetailPageItemBuilderProvider.get()
    }

    fun organizationDetailPageItem(): OrganizationScopedBuilder {
        return organizationDetailPageItemBuilderProvider.get()
    }

    fun personDetailsPageItem(): PersonBuilder {
        return personDetailsPageItemBuilderProvider.get()
    }

    fun personDetailPageItem(): PersonEventBuilder {
        return personDetailPageItemBuilderProvider.get()
    }

    /**
     * Open, so a subclass can substitute its own product detail builder.
     */
    open fun productDetailPageItem(): ProductDetailBuilder {
        return productDetailPageItemBuilderProvider.get()
    }

    fun eventDateDetailPageItem(): EventDateDetailBuilder {
        return eventDateDetailPageItemBuilderProvider.get()
    }

    fun ticketDetailPageItem(): TicketDetailPageItemFactory {
        return ticketDetailPageItemBuilderProvider.get()
    }

    fun daysListForEventsPageItem(): DayListPresenterBuilder {
        return daysListForEventsPageItemBuilderProvider.get()
    }

    fun eventsListPageItem(): EventListPresenterBuilder {
        return eventsListPageItemBuilderProvider.get()
    }

    fun entityListPageItem(): IdListBuilder {
        return entityListPageItemBuilderProvider.get()
    }

    fun calendarEntryListPageItem(): ExhibitorListBuilder {
        return calendarEntryListPageItemBuilderProvider.get()
    }

    fun notesListPageItem(): EventSourceHolder {
        return notesListPageItemBuilderProvider.get()
    }

    /**
     * Open. registerPageItems does not call it, so overriding it leaves the "favorites" default
     * item unchanged.
     */
    open fun favoriteNavigationPageItem(): FavoritesPageBuilder {
        return favoriteNavigationPageItemBuilderProvider.get()
    }

    fun personsListPageItem(): PersonListBuilder {
        return personsListPageItemBuilderProvider.get()
    }

    /**
     * MatchItemsListBuilder is the import alias for person.MatchItemsListPageItemBuilder.
     */
    fun matchItemsListPageItem(): MatchItemsListBuilder {
        return matchItemsListPageItemBuilderProvider.get()
    }

    fun productsListPageItem(): ProductListBuilder {
        return productsListPageItemBuilderProvider.get()
    }

    fun daysListForEventDatesPageItem(): DayListBuilder {
        return daysListForEventDatesPageItemBuilderProvider.get()
    }

    fun eventDatesListPageItem(): EventListBuilder {
        return eventDatesListPageItemBuilderProvider.get()
    }

    fun appSettingsPageItem(): FragmentPageItemBuilder {
        return appSettingsPageItemBuilderProvider.get()
    }

    fun routingPageItem(): RouteSearchFragmentBuilder {
        return routingPageItemBuilderProvider.get()
    }

    fun routingRoutePageItem(): SchedulePageBuilder {
        return routingRoutePageItemBuilderProvider.get()
    }

    fun routingItemListPageItem(): TopicFilterBuilder {
        return routingItemListPageItemBuilderProvider.get()
    }

    fun routingInfoPageItem(): RouteSettingsBuilder {
        return routingInfoPageItemBuilderProvider.get()
    }

    /**
     * The only getter whose name does not follow the provider field it reads, listBuilderProvider.
     */
    fun eventPageBuilder(): EventDatesListBuilder {
        return listBuilderProvider.get()
    }

    fun updateDataPageItem(): UpdateActionBuilder {
        return updateDataPageItemBuilderProvider.get()
    }

    // The same builders under the names that the pages and activities ask for them by.
    val profileSettingsPageItemBuilder: ProfileSettingsPageItemBuilder
        get() = profileSettingsPageItem()

    /**
     * Each of these properties is computed on every read and calls the getter again. Two reads can
     * therefore return different builder instances when the provider is unscoped.
     */
    val matchInterestsPageItemBuilder: InterestsPageItemBuilder
        get() = matchInterestsPageItem()

    val ticketWalletPageItemBuilder: ConfigFactory
        get() = ticketWalletPageItem()

    /**
     * The function aliases go through the same getters, so overriding the open ones in a subclass
     * also changes what these return.
     */
    fun ticketListPageItemBuilder(): ItemFactory = ticketListPageItem()

    fun getSettingsPageItemBuilder(): FragmentPageItemBuilder = appSettingsPageItem()

    fun topicDetailsScreenBuilder(): TopicDetailsScreenBuilder = topicConfigDetailsPageItem()

    fun accountActivationPageBuilder(): AccountActivationPageBuilder = accountActivationPageItem()

    val matchCategoryPageItemBuilder: CategoryBuilder
        get() = matchCategoriesListPageItem()

    /**
     * Clears only pageItemsById. Items from addPageItem stay, so afterwards getPageItem still
     * finds them through the fallback map. On an empty map this does nothing.
     */
    fun clearPageItems() {
        for (pageItem in pageItemsById.values) {
            // Each item is destroyed before the map is emptied, because afterwards this manager
            // holds no reference to it.
            pageItem.destroy()
        }
        pageItemsById.clear()
    }

    /**
     * Writes the key into the item's pageId, so an item stored here always carries the id it is
     * stored under. An item already stored under that id is destroyed before the new one takes its
     * place.
     */
    fun putPageItem(pageId: String, pageItem: PageItem) {
        pageItem.pageId = pageId
        val pi = pageItemsById[pageId]
        pi?.destroy()
        pageItemsById[pageId] = pageItem
    }

    /**
     * Uses the item's own pageId as the key. When that is null, the item is not stored and only a
     * warning is logged.
     */
    fun registerPageItem(pageItem: PageItem) {
        // The let block returns Unit, which is never null, so the elvis branch runs only when
        // pageId itself is null.
        pageItem.pageId?.let { putPageItem(it, pageItem) }
                ?: Log.w("PageManager", "cannot register page item without page id")
    }

    /**
     * Rebuilds the whole registry in a fixed order: clear and destroy the old items, store the
     * default options item, run the subclass hook, build navigation, copy the provided melnorio
     * settings, run the post hook, bind, then flush storage. Calling this again destroys every
     * item created by the previous call.
     */
    fun registerPageItems() {
        // Clearing first destroys every item from the previous run, so the defaults below land in
        // an empty map.
        clearPageItems()
        // The options item is built and stored first, under "menu_options".
        val optionsPageItem = optionsPageItem().build()
        putPageItem("menu_options", optionsPageItem)
        // The topic switcher's list (fair editions), which a PROVIDED_ITEM navigation entry "topics" opens.
        putPageItem("topics", topicsPageBuilderProvider.get().build())
        // The start page feed under its screen name ("startpage"); nothing else in the code builds it.
        putPageItem(AnalyticsTracker.ScreenPath.STARTPAGE.toString(), startPageItemFactoryProvider.get().build())
        putPageItem("magazine", contentFragmentHostProvider.get().build()) // the magazine's editions, a PROVIDED_ITEM "magazine"
        putPageItem("departures", pageFragmentBuilderProvider.get().build()) // the departures (StopEventsFragment_), a PROVIDED_ITEM "departures"
        putPageItem("appointments", appointmentsViewPagerPageItem().build()) // the appointments a tab a fair day (AppointmentsFragment); nothing else in the code builds it
        putPageItem("favorites", detailPageItemBuilderProvider.get().build()) // the favourites' tabs (FavoritesFragment), a PROVIDED_ITEM "favorites"
        putPageItem("qr_codes", qrCodeViewPagerPageItem().build()) // the scanner and own code tabs (QrTabsFragment); nothing else in the code builds them
        putPageItem("locations", locationListBuilderProvider.get().build()) // the event dates' locations (LocationList), a PROVIDED_ITEM "locations"
        putPageItem("hallmap", solrarixPageFactoryProvider.get().build()) // the hall plan on the map (GMSolrarixFragment_), a PROVIDED_ITEM "hallmap"
        // Wrapped so that a failing subclass hook cannot stop navigation, the provided-settings
        // copy or binding from running.
        try {
            onRegisterPageItems()
        } catch (e: Exception) {
            // Only the exception's string form is logged, without a stack trace. Items the hook
            // stored before throwing stay registered.
            Log.e("PageManager", "onRegisterPageItems failed: $e")
        }
        // Runs once every default and subclass item is in pageItemsById, and before the provided
        // rows are read from the realm.
        NavigationBuilder.buildNavigation()
        // Null when no activity or realm is available. The loop then iterates an empty list, so no
        // settings are copied, but the hook and the binding still run.
        val providedPageItems = queryProvidedPageItems()
        // copy the melnorio settings of provided items onto their registered page items
        for (pi in providedPageItems ?: emptyList()) {
            // Looks only in pageItemsById, so an item known only through addPageItem counts as
            // missing here. For example, a provided row with id "hallmap" finds the item stored
            // above, while a row whose id nothing registered is only logged.
            val piReal = pageItemsById[pi.id]
            if (piReal == null) {
                logMissingPageItem(pi)
            } else {
                // The melnorio title goes into title. Together with customTitle, badgeText and
                // pageTag, these values overwrite whatever the builder set, even when the melnorio
                // value is null.
                piReal.title = pi.title
                // customTitle is copied as is, null included, just like the fields around it.
                piReal.customTitle = pi.customTitle
                piReal.badgeText = pi.badgeText
                piReal.pageTag = pi.pageTag
            }
        }
        // Runs after the copy and before the items are handed to the sync manager, so its changes
        // are what gets bubbled.
        onPageItemsRegistered()
        // Bubbles only the registered items. Items added through addPageItem are not included.
        App.component.syncManager.bubblePageItems(pageItemsById.values)
        // Favorites sync is scheduled as the last step, after the registry is complete and
        // bubbled.
        App.component.getFavorites().scheduleSync()
    }

    /**
     * A null pageId on the item yields false.
     */
    fun isRegistered(pageItem: PageItem): Boolean {
        return isPageIdRegistered(pageItem.pageId)
    }

    fun isPageIdRegistered(pageId: String?): Boolean {
        if (pageId == null) {
            return false
        }
        // Checks both maps, so an item added only through addPageItem also counts as registered
        // here, unlike in getPageItems.
        if (pageItemsById.containsKey(pageId) == true) {
            return true
        } else {
            return orderedPageItems.containsKey(pageId) == true
        }
    }

    /**
     * Returns null for a null id or an id unknown to both maps.
     */
    fun getPageItem(pageId: String?): PageItem? {
        if (pageId == null) {
            return null
        }
        // pageItemsById wins. If "favorites" is stored by registerPageItems and also added through
        // addPageItem, this returns the one from registerPageItems.
        var pi = pageItemsById[pageId]
        if (pi == null) {
            pi = orderedPageItems[pageId]
        }
        return pi
    }

    /**
     * A null pageId is replaced by a random hex id and written back to the item. The caller can
     * then read it from pageItem.pageId to pass it to removePageItem later.
     */
    fun addPageItem(pageItem: PageItem) {
        var id = pageItem.pageId
        if (id == null) {
            id = CoreUtils.randomHexString(32)
        }
        pageItem.pageId = id
        // An item already stored under the id is destroyed. The new item keeps the old one's
        // position in the insertion order.
        val pi = orderedPageItems[id]
        pi?.destroy()
        orderedPageItems[id] = pageItem
    }

    /**
     * Affects only orderedPageItems. An id held in pageItemsById stays registered, and an unknown
     * or null id does nothing.
     */
    fun removePageItem(id: String?) {
        if (id == null) {
            return
        }
        // The item is removed before it is destroyed, so no lookup can return it afterwards.
        val pageItem = orderedPageItems.remove(id)
        pageItem?.destroy()
    }

    /**
     * Returns a new HashSet copy of pageItemsById's values only, so changes to the set do not
     * touch the registry. Items from addPageItem are left out, and the set has no order.
     */
    fun getPageItems(): Set<PageItem> {
        return HashSet(pageItemsById.values)
    }
}
