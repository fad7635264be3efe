/*
 * Assigns Provider objects into the fields of a PageManager, one static method per field, so each
 * page, action or helper object is fetched later through get() and not built up front. Every
 * method does a single field write with no check: a null provider is stored as null, a null
 * instance throws NullPointerException, and a second call on the same field keeps only the newer
 * provider. The methods share no state and need no order among themselves; a field is set only
 * once its own method has run. Several methods write a field whose name differs from the method
 * name, as noted at each one.
 */
package app.action;

import app.eventdate.DayListBuilder;
import app.eventdate.EventListBuilder;
import app.eventdate.EventListFilterBuilder;
import app.eventdate.LocationListBuilder;
import app.eventlist.DayListPresenterBuilder;
import app.eventlist.EventListPresenterBuilder;
import app.exhibitor.list.AttributeListBuilder;
import app.exhibitor.list.ExhibitorsListPageItemBuilder;
import app.factory.PageFragmentBuilder;
import app.fragment2.ActivityPageItemBuilder;
import app.fragment2.ExternalLinkPageItemBuilder;
import app.fragment2.FragmentItemWrapper;
import app.fragment2.FragmentPageItemBuilder;
import app.fragment2.InterestsPageItemBuilder;
import app.fragment2.OtherFragmentItemWrapper;
import app.fragment2.PageItemFactory;
import app.fragment2.PdfPageItemBuilder;
import app.fragment2.InternalPdfPageItemBuilder;
import app.fragment2.ProfileSettingsPageItemBuilder;
import app.fragment2.RssNewsPageItemBuilderFactory;
import app.fragment2.TwitterPageItemBuilder;
import app.hall2.HallListLoaderBuilder;
import app.solrarix.SolrarixActivityBuilder;
import app.list.AppointmentsListPageItemBuilder;
import app.list.GlobalSearchPageItemBuilder;
import app.list.IdListBuilder;
import app.list.ItemListBuilder;
import app.list.RealmListBuilder;
import app.news2.NewsListBuilder;
import app.pages.EventFilterBuilder;
import app.pages.ExhibitorsPageBuilder;
import app.pages.GatePageBuilder;
import app.pages.GatePickerBuilder;
import app.pages.RouteSearchFragmentBuilder;
import app.pages.RouteSettingsBuilder;
import app.pages.TopicFilterBuilder;
import app.pages.SchedulePageBuilder;
import app.detail.DetailPageBuilder;
import app.detail.NewsItemPageItemBuilder;
import app.detail.NewsListPageBuilder;
import app.detail.PersonBuilder;
import app.detail2.DiscoverPageItemBuilder;
import app.detail2.EventDateDetailBuilder;
import app.detail2.EventDetailBuilder;
import app.detail2.NewsItemPageBuilder;
import app.detail2.OrganizationScopedBuilder;
import app.detail2.PersonEventBuilder;
import app.detail2.ProductDetailBuilder;
import app.detail2.StartPageItemFactory;
import app.detail2.TicketDetailPageItemFactory;
import app.detail2.TrademarkDetailPageBuilder;
import app.event.di.EventSourceHolder;
import app.infopage.InfoPageBuilder;
import app.di.ConfigFactory;
import app.di.ItemFactory;
import app.categories2.CategoryItemListBuilder;
import app.categories2.CategoryQueryBuilder;
import app.categories2.MatchCategoriesListBuilder;
import app.chat2.LabelledController;
import app.chat2.ScreenController;
import activities.ActivityBuilder;
import activities.ContentFragmentHost;
import activities.EditionActivityBuilder;
import app.ralnezo.SearchableListBuilder;
import app.list2.ExhibitorListBuilder;
import app.match.pages.AccountActivationPageBuilder;
import app.match.pages.MatchListsPageItemBuilder;
import app.match.pages.SimplePageItemBuilder;
import app.productlist.ProductListBuilder;
import app.syviria.SyviRiaPageBuilder;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.timeline.TimelineFragmentBuilder;
import solrarix.googlemaps.SolrarixPageFactory;
import camera.CameraPageItemBuilder;
import stands.StandsListPageItemBuilder;
import gallery.ImageGalleryOverviewPageItemBuilder;
import gallery.ImagePageItemBuilder;
import person.MatchItemsListPageItemBuilder;
import person.PersonListBuilder;
import person.PersonListEngineBuilder;
import pageitems.QrCodeScannerBuilder;
import pageitems.SyviRiaScannerBuilder;
import pages.BasePageBuilder;
import pages.CountingPageBuilder;
import pages.FavoritesPageBuilder;
import pages.LegacyPageBuilder;
import topics.TopicDetailsScreenBuilder;
import topics.TopicsPageBuilder;
import app.linkspage.LinksPageBuilder;
import trademarks.TrademarkListBuilder;
import app.stops.page.StopEventListPageItemBuilder;

import javax.inject.Provider;

/**
 * Has no state of its own: every method acts only on the PageManager passed in, so calls on
 * different managers do not interact.
 */
public final class ActivityMembersInjector {
    /**
     * Stores the provider itself, not a LocationListBuilder, so no builder exists until
     * PageManager calls get() on the field.
     */
    public static void injectLocationListBuilderProvider(PageManager instance,
            Provider<LocationListBuilder> locationListBuilderProvider) {
        instance.locationListBuilderProvider = locationListBuilderProvider;
    }

    /**
     * Takes a SchedulePageBuilder provider and stores it in routingRoutePageItemBuilderProvider,
     * so the routing-route slot of PageManager yields SchedulePageBuilder instances.
     */
    public static void injectRoutingRoutePageItemBuilderProvider(PageManager instance,
            Provider<SchedulePageBuilder> routingRoutePageItemBuilderProvider) {
        instance.routingRoutePageItemBuilderProvider = routingRoutePageItemBuilderProvider;
    }

    /**
     * The EventListBuilder here is the app.eventdate class from the imports; the
     * app.exhibitor.list class with the same simple name is used in the next method.
     */
    public static void injectEventDatesListPageItemBuilderProvider(PageManager instance,
            Provider<EventListBuilder> eventDatesListPageItemBuilderProvider) {
        instance.eventDatesListPageItemBuilderProvider = eventDatesListPageItemBuilderProvider;
    }

    /**
     * Spelled out as app.exhibitor.list.EventListBuilder because the simple name EventListBuilder
     * already refers to the app.eventdate class in this file; dropping the package would change
     * the field's element type.
     */
    public static void injectStandBindingsListPageItemBuilderProvider(PageManager instance,
            Provider<app.exhibitor.list.EventListBuilder> standBindingsListPageItemBuilderProvider) {
        instance.standBindingsListPageItemBuilderProvider = standBindingsListPageItemBuilderProvider;
    }

    /**
     * Writes the field listBuilderProvider and not one named after the method, so code reading
     * listBuilderProvider gets EventListFilterBuilder instances.
     */
    public static void injectEventFilterListBuilderProvider(PageManager instance,
            Provider<EventListFilterBuilder> eventFilterListBuilderProvider) {
        instance.listBuilderProvider = eventFilterListBuilderProvider;
    }

    public static void injectStandsListPageItemBuilderProvider(PageManager instance,
            Provider<StandsListPageItemBuilder> standsListPageItemBuilderProvider) {
        instance.standsListPageItemBuilderProvider = standsListPageItemBuilderProvider;
    }

    public static void injectEventDetailPageItemBuilderProvider(PageManager instance,
            Provider<EventDetailBuilder> eventDetailPageItemBuilderProvider) {
        instance.eventDetailPageItemBuilderProvider = eventDetailPageItemBuilderProvider;
    }

    public static void injectStartPageItemFactoryProvider(PageManager instance,
            Provider<StartPageItemFactory> startPageItemFactoryProvider) {
        instance.startPageItemFactoryProvider = startPageItemFactoryProvider;
    }

    /**
     * The element type is EventListPresenterBuilder from app.eventlist, which differs from the
     * app.eventdate EventListBuilder stored for event dates above.
     */
    public static void injectEventsListPageItemBuilderProvider(PageManager instance,
            Provider<EventListPresenterBuilder> eventsListPageItemBuilderProvider) {
        instance.eventsListPageItemBuilderProvider = eventsListPageItemBuilderProvider;
    }

    public static void injectStopEventListPageItemBuilderProvider(PageManager instance,
            Provider<StopEventListPageItemBuilder> stopEventListPageItemBuilderProvider) {
        instance.stopEventListPageItemBuilderProvider = stopEventListPageItemBuilderProvider;
    }

    /**
     * The builder behind this provider is AttributeListBuilder from app.exhibitor.list, the same
     * package as the stand-bindings EventListBuilder.
     */
    public static void injectExhibitorStringAttributeListPageItemBuilderProvider(
            PageManager instance,
            Provider<AttributeListBuilder> exhibitorStringAttributeListPageItemBuilderProvider) {
        instance.exhibitorStringAttributeListPageItemBuilderProvider = exhibitorStringAttributeListPageItemBuilderProvider;
    }

    public static void injectPageFragmentBuilderProvider(PageManager instance,
            Provider<PageFragmentBuilder> pageFragmentBuilderProvider) {
        instance.pageFragmentBuilderProvider = pageFragmentBuilderProvider;
    }

    public static void injectExhibitorsListPageItemBuilderProvider(PageManager instance,
            Provider<ExhibitorsListPageItemBuilder> exhibitorsListPageItemBuilderProvider) {
        instance.exhibitorsListPageItemBuilderProvider = exhibitorsListPageItemBuilderProvider;
    }

    /**
     * The element type is TicketDetailPageItemFactory, so PageManager gets factories, not
     * builders, from this field.
     */
    public static void injectTicketDetailPageItemBuilderProvider(PageManager instance,
            Provider<TicketDetailPageItemFactory> ticketDetailPageItemBuilderProvider) {
        instance.ticketDetailPageItemBuilderProvider = ticketDetailPageItemBuilderProvider;
    }

    public static void injectExternalLinkPageItemBuilderProvider(PageManager instance,
            Provider<ExternalLinkPageItemBuilder> externalLinkPageItemBuilderProvider) {
        instance.externalLinkPageItemBuilderProvider = externalLinkPageItemBuilderProvider;
    }

    /**
     * The SyviRia unlock method slot holds SyviRiaPageBuilder from app.syviria.
     */
    public static void injectSyviRiaUnlockMethodPageItemBuilderProvider(PageManager instance,
            Provider<SyviRiaPageBuilder> syviRiaUnlockMethodPageItemBuilderProvider) {
        instance.syviRiaUnlockMethodPageItemBuilderProvider = syviRiaUnlockMethodPageItemBuilderProvider;
    }

    public static void injectFavoriteNavigationPageItemBuilderProvider(PageManager instance,
            Provider<FavoritesPageBuilder> favoriteNavigationPageItemBuilderProvider) {
        instance.favoriteNavigationPageItemBuilderProvider = favoriteNavigationPageItemBuilderProvider;
    }

    /**
     * Writes syviRiaUnlockQRCodeScannerPageItemBuilderProvider, whose name carries an Unlock that
     * the method name lacks; search for that spelling when tracing uses.
     */
    public static void injectSyviRiaQRCodeScannerPageItemBuilderProvider(PageManager instance,
            Provider<SyviRiaScannerBuilder> syviRiaQRCodeScannerPageItemBuilderProvider) {
        instance.syviRiaUnlockQRCodeScannerPageItemBuilderProvider = syviRiaQRCodeScannerPageItemBuilderProvider;
    }

    /**
     * DetailPageItemBuilder is the type DetailPageItemBuilder_Factory builds, one per get(), each from a provider
     * of DetailPageItem.
     */
    public static void injectDetailPageItemBuilderProvider(PageManager instance,
            Provider<DetailPageItemBuilder> detailPageItemBuilderProvider) {
        instance.detailPageItemBuilderProvider = detailPageItemBuilderProvider;
    }

    /**
     * Stores an ItemFactory provider in ticketListPageItemBuilderProvider, so that ticket-list
     * field hands out ItemFactory objects from app.di.
     */
    public static void injectItemFactoryProvider(PageManager instance,
            Provider<ItemFactory> itemFactoryProvider) {
        instance.ticketListPageItemBuilderProvider = itemFactoryProvider;
    }

    /**
     * Flexible navigation pages are backed by BasePageBuilder from the pages package.
     */
    public static void injectFlexibleNavigationPageItemBuilderProvider(PageManager instance,
            Provider<BasePageBuilder> flexibleNavigationPageItemBuilderProvider) {
        instance.flexibleNavigationPageItemBuilderProvider = flexibleNavigationPageItemBuilderProvider;
    }

    /**
     * Stores a ConfigFactory provider in ticketWalletPageItemBuilderProvider; the method is named
     * after the type, the field after the ticket wallet page.
     */
    public static void injectConfigFactoryProvider(PageManager instance,
            Provider<ConfigFactory> configFactoryProvider) {
        instance.ticketWalletPageItemBuilderProvider = configFactoryProvider;
    }

    /**
     * Global search without match lists uses ItemListBuilder; the variant with match lists is set
     * in the next method but one with GlobalSearchPageItemBuilder.
     */
    public static void injectGlobalSearchListPageItemBuilderProvider(PageManager instance,
            Provider<ItemListBuilder> globalSearchListPageItemBuilderProvider) {
        instance.globalSearchListPageItemBuilderProvider = globalSearchListPageItemBuilderProvider;
    }

    /**
     * TimelineFragmentBuilder comes from the core timeline package and not from the app packages.
     */
    public static void injectTimelinePageItemBuilderProvider(PageManager instance,
            Provider<TimelineFragmentBuilder> timelinePageItemBuilderProvider) {
        instance.timelinePageItemBuilderProvider = timelinePageItemBuilderProvider;
    }

    public static void injectGlobalSearchWithMatchListsPageItemBuilderProvider(PageManager instance,
            Provider<GlobalSearchPageItemBuilder> globalSearchWithMatchListsPageItemBuilderProvider) {
        instance.globalSearchWithMatchListsPageItemBuilderProvider = globalSearchWithMatchListsPageItemBuilderProvider;
    }

    /**
     * Fills topicConfigDetailsPageItemBuilderProvider, not a field named after
     * TopicDetailsScreenBuilder.
     */
    public static void injectTopicDetailsScreenBuilderProvider(PageManager instance,
            Provider<TopicDetailsScreenBuilder> topicDetailsScreenBuilderProvider) {
        instance.topicConfigDetailsPageItemBuilderProvider = topicDetailsScreenBuilderProvider;
    }

    public static void injectSolrarixPageFactoryProvider(PageManager instance,
            Provider<SolrarixPageFactory> solrarixPageFactoryProvider) {
        instance.solrarixPageFactoryProvider = solrarixPageFactoryProvider;
    }

    /**
     * This method takes a TopicsPageBuilder provider, although its name mentions a topic details
     * screen factory, and fills topicsPageBuilderProvider; the topic details screen itself is set
     * two methods above.
     */
    public static void injectTopicDetailsScreenFactoryProvider(PageManager instance,
            Provider<TopicsPageBuilder> topicDetailsScreenFactoryProvider) {
        instance.topicsPageBuilderProvider = topicDetailsScreenFactoryProvider;
    }

    /**
     * Fills solrarixPageItemBuilderProvider with SolrarixActivityBuilder instances; the Solrarix
     * page factory has its own field, set two methods above.
     */
    public static void injectSolrarixActivityBuilderProvider(PageManager instance,
            Provider<SolrarixActivityBuilder> solrarixActivityBuilderProvider) {
        instance.solrarixPageItemBuilderProvider = solrarixActivityBuilderProvider;
    }

    /**
     * The topic day selection slot receives ExhibitorsPageBuilder from app.pages.
     */
    public static void injectTopicDaySelectionPageItemBuilderProvider(PageManager instance,
            Provider<ExhibitorsPageBuilder> topicDaySelectionPageItemBuilderProvider) {
        instance.topicDaySelectionPageItemBuilderProvider = topicDaySelectionPageItemBuilderProvider;
    }

    /**
     * Halls lists come from HallListLoaderBuilder in app.hall2.
     */
    public static void injectHallsListPageItemBuilderProvider(PageManager instance,
            Provider<HallListLoaderBuilder> hallsListPageItemBuilderProvider) {
        instance.hallsListPageItemBuilderProvider = hallsListPageItemBuilderProvider;
    }

    public static void injectTrademarkDetailPageItemBuilderProvider(PageManager instance,
            Provider<TrademarkDetailPageBuilder> trademarkDetailPageItemBuilderProvider) {
        instance.trademarkDetailPageItemBuilderProvider = trademarkDetailPageItemBuilderProvider;
    }

    public static void injectImageGalleryOverviewPageItemBuilderProvider(PageManager instance,
            Provider<ImageGalleryOverviewPageItemBuilder> imageGalleryOverviewPageItemBuilderProvider) {
        instance.imageGalleryOverviewPageItemBuilderProvider = imageGalleryOverviewPageItemBuilderProvider;
    }

    public static void injectImagePageItemBuilderProvider(PageManager instance,
            Provider<ImagePageItemBuilder> imagePageItemBuilderProvider) {
        instance.imagePageItemBuilderProvider = imagePageItemBuilderProvider;
    }

    public static void injectInfoPageItemBuilderProvider(PageManager instance,
            Provider<InfoPageBuilder> infoPageItemBuilderProvider) {
        instance.infoPageItemBuilderProvider = infoPageItemBuilderProvider;
    }

    /**
     * Internal PDFs use InternalPdfPageItemBuilder; other PDFs get their own provider further down
     * through injectPdfPageItemBuilderProvider.
     */
    public static void injectInternalPdfPageItemBuilderProvider(PageManager instance,
            Provider<InternalPdfPageItemBuilder> internalPdfPageItemBuilderProvider) {
        instance.internalPdfPageItemBuilderProvider = internalPdfPageItemBuilderProvider;
    }

    /**
     * Links lists are built by LinksPageBuilder from app.linkspage.
     */
    public static void injectLinksListPageItemBuilderProvider(PageManager instance,
            Provider<LinksPageBuilder> linksListPageItemBuilderProvider) {
        instance.linksListPageItemBuilderProvider = linksListPageItemBuilderProvider;
    }

    /**
     * Starts a run of match page slots (categories, interests, items list, lists, QR code) that
     * each take a different builder type, so a provider meant for one cannot be passed to another.
     */
    public static void injectMatchCategoriesListPageItemBuilderProvider(PageManager instance,
            Provider<MatchCategoriesListBuilder> matchCategoriesListPageItemBuilderProvider) {
        instance.matchCategoriesListPageItemBuilderProvider = matchCategoriesListPageItemBuilderProvider;
    }

    public static void injectMatchInterestsPageItemBuilderProvider(PageManager instance,
            Provider<InterestsPageItemBuilder> matchInterestsPageItemBuilderProvider) {
        instance.matchInterestsPageItemBuilderProvider = matchInterestsPageItemBuilderProvider;
    }

    public static void injectMatchItemsListPageItemBuilderProvider(PageManager instance,
            Provider<MatchItemsListPageItemBuilder> matchItemsListPageItemBuilderProvider) {
        instance.matchItemsListPageItemBuilderProvider = matchItemsListPageItemBuilderProvider;
    }

    public static void injectMatchListsPageItemBuilderProvider(PageManager instance,
            Provider<MatchListsPageItemBuilder> matchListsPageItemBuilderProvider) {
        instance.matchListsPageItemBuilderProvider = matchListsPageItemBuilderProvider;
    }

    /**
     * The match QR code page uses SimplePageItemBuilder from app.match.pages.
     */
    public static void injectMatchQRCodePageItemBuilderProvider(PageManager instance,
            Provider<SimplePageItemBuilder> matchQRCodePageItemBuilderProvider) {
        instance.matchQRCodePageItemBuilderProvider = matchQRCodePageItemBuilderProvider;
    }

    public static void injectAccountActivationPageItemBuilderProvider(PageManager instance,
            Provider<AccountActivationPageBuilder> accountActivationPageItemBuilderProvider) {
        instance.accountActivationPageItemBuilderProvider = accountActivationPageItemBuilderProvider;
    }

    public static void injectLegacyPageBuilderProvider(PageManager instance,
            Provider<LegacyPageBuilder> legacyPageBuilderProvider) {
        instance.legacyPageBuilderProvider = legacyPageBuilderProvider;
    }

    /**
     * Child count navigation pages are built by CountingPageBuilder.
     */
    public static void injectChildCountNavigationPageItemBuilderProvider(PageManager instance,
            Provider<CountingPageBuilder> childCountNavigationPageItemBuilderProvider) {
        instance.childCountNavigationPageItemBuilderProvider = childCountNavigationPageItemBuilderProvider;
    }

    /**
     * News item detail pages take NewsItemPageBuilder from app.detail2, while the story pages
     * further down use NewsItemPageItemBuilder from app.detail; the names are close but the types
     * differ.
     */
    public static void injectNewsItemDetailPageItemBuilderProvider(PageManager instance,
            Provider<NewsItemPageBuilder> newsItemDetailPageItemBuilderProvider) {
        instance.newsItemDetailPageItemBuilderProvider = newsItemDetailPageItemBuilderProvider;
    }

    public static void injectActionHandlerQrCodeScannerPageItemBuilderProvider(PageManager instance,
            Provider<QrCodeScannerBuilder> actionHandlerQrCodeScannerPageItemBuilderProvider) {
        instance.actionHandlerQrCodeScannerPageItemBuilderProvider = actionHandlerQrCodeScannerPageItemBuilderProvider;
    }

    /**
     * News item stories take NewsListPageBuilder, not NewsListBuilder, which feeds the news items
     * list slot.
     */
    public static void injectNewsItemStoriesPageItemBuilderProvider(PageManager instance,
            Provider<NewsListPageBuilder> newsItemStoriesPageItemBuilderProvider) {
        instance.newsItemStoriesPageItemBuilderProvider = newsItemStoriesPageItemBuilderProvider;
    }

    public static void injectActivityPageItemBuilderProvider(PageManager instance,
            Provider<ActivityPageItemBuilder> activityPageItemBuilderProvider) {
        instance.activityPageItemBuilderProvider = activityPageItemBuilderProvider;
    }

    public static void injectNewsItemStoryPageItemBuilderProvider(PageManager instance,
            Provider<NewsItemPageItemBuilder> newsItemStoryPageItemBuilderProvider) {
        instance.newsItemStoryPageItemBuilderProvider = newsItemStoryPageItemBuilderProvider;
    }

    /**
     * Unlike most slots this stores a provider of the activity itself; each get() on it yields a
     * BaseActivity, not a builder.
     */
    public static void injectActivityProvider(PageManager instance,
            Provider<BaseActivity> activityProvider) {
        instance.activityProvider = activityProvider;
    }

    public static void injectNewsItemsListPageItemBuilderProvider(PageManager instance,
            Provider<NewsListBuilder> newsItemsListPageItemBuilderProvider) {
        instance.newsItemsListPageItemBuilderProvider = newsItemsListPageItemBuilderProvider;
    }

    /**
     * App settings pages come from FragmentPageItemBuilder.
     */
    public static void injectAppSettingsPageItemBuilderProvider(PageManager instance,
            Provider<FragmentPageItemBuilder> appSettingsPageItemBuilderProvider) {
        instance.appSettingsPageItemBuilderProvider = appSettingsPageItemBuilderProvider;
    }

    /**
     * The notes list slot holds EventSourceHolder from app.event.di, a type whose name does not
     * mark it as a builder.
     */
    public static void injectNotesListPageItemBuilderProvider(PageManager instance,
            Provider<EventSourceHolder> notesListPageItemBuilderProvider) {
        instance.notesListPageItemBuilderProvider = notesListPageItemBuilderProvider;
    }

    public static void injectAppointmentsListPageItemBuilderProvider(PageManager instance,
            Provider<AppointmentsListPageItemBuilder> appointmentsListPageItemBuilderProvider) {
        instance.appointmentsListPageItemBuilderProvider = appointmentsListPageItemBuilderProvider;
    }

    /**
     * Options pages use FragmentItemWrapper; the page-not-available slot further down uses
     * OtherFragmentItemWrapper.
     */
    public static void injectOptionsPageItemBuilderProvider(PageManager instance,
            Provider<FragmentItemWrapper> optionsPageItemBuilderProvider) {
        instance.optionsPageItemBuilderProvider = optionsPageItemBuilderProvider;
    }

    /**
     * ListPageItemBuilder is the type ListPageItemBuilder_Factory builds, one per get(), each from a
     * provider of ListPageItem.
     */
    public static void injectAppointmentsViewPagerPageItemBuilderProvider(PageManager instance,
            Provider<ListPageItemBuilder> appointmentsViewPagerPageItemBuilderProvider) {
        instance.appointmentsViewPagerPageItemBuilderProvider = appointmentsViewPagerPageItemBuilderProvider;
    }

    public static void injectOrganizationDetailPageItemBuilderProvider(PageManager instance,
            Provider<OrganizationScopedBuilder> organizationDetailPageItemBuilderProvider) {
        instance.organizationDetailPageItemBuilderProvider = organizationDetailPageItemBuilderProvider;
    }

    /**
     * Article activity pages use ActivityBuilder from the activities package.
     */
    public static void injectArticleActivityPageItemBuilderProvider(PageManager instance,
            Provider<ActivityBuilder> articleActivityPageItemBuilderProvider) {
        instance.articleActivityPageItemBuilderProvider = articleActivityPageItemBuilderProvider;
    }

    public static void injectPageNotAvailablePageItemBuilderProvider(PageManager instance,
            Provider<OtherFragmentItemWrapper> pageNotAvailablePageItemBuilderProvider) {
        instance.pageNotAvailablePageItemBuilderProvider = pageNotAvailablePageItemBuilderProvider;
    }

    /**
     * magazine.ArticleListPageItemBuilder is written in full because it is not among the imports.
     */
    public static void injectArticleListPageItemBuilderProvider(PageManager instance,
            Provider<magazine.ArticleListPageItemBuilder> articleListPageItemBuilderProvider) {
        instance.articleListPageItemBuilderProvider = articleListPageItemBuilderProvider;
    }

    public static void injectPdfPageItemBuilderProvider(PageManager instance,
            Provider<PdfPageItemBuilder> pdfPageItemBuilderProvider) {
        instance.pdfPageItemBuilderProvider = pdfPageItemBuilderProvider;
    }

    /**
     * The calendar entry list slot takes ExhibitorListBuilder from app.list2.
     */
    public static void injectCalendarEntryListPageItemBuilderProvider(PageManager instance,
            Provider<ExhibitorListBuilder> calendarEntryListPageItemBuilderProvider) {
        instance.calendarEntryListPageItemBuilderProvider = calendarEntryListPageItemBuilderProvider;
    }

    /**
     * Person-to-entity binding lists come from RealmListBuilder.
     */
    public static void injectPersonBindingToEntityListPageItemBuilderProvider(PageManager instance,
            Provider<RealmListBuilder> personBindingToEntityListPageItemBuilderProvider) {
        instance.personBindingToEntityListPageItemBuilderProvider = personBindingToEntityListPageItemBuilderProvider;
    }

    public static void injectCameraPageItemBuilderProvider(PageManager instance,
            Provider<CameraPageItemBuilder> cameraPageItemBuilderProvider) {
        instance.cameraPageItemBuilderProvider = cameraPageItemBuilderProvider;
    }

    /**
     * Person detail takes PersonEventBuilder, while person details further down takes
     * PersonBuilder; the two are distinct fields.
     */
    public static void injectPersonDetailPageItemBuilderProvider(PageManager instance,
            Provider<PersonEventBuilder> personDetailPageItemBuilderProvider) {
        instance.personDetailPageItemBuilderProvider = personDetailPageItemBuilderProvider;
    }

    /**
     * Categories lists are built by CategoryQueryBuilder, category chips by
     * CategoryItemListBuilder in the method after next.
     */
    public static void injectCategoriesListPageItemBuilderProvider(PageManager instance,
            Provider<CategoryQueryBuilder> categoriesListPageItemBuilderProvider) {
        instance.categoriesListPageItemBuilderProvider = categoriesListPageItemBuilderProvider;
    }

    public static void injectPersonDetailsPageItemBuilderProvider(PageManager instance,
            Provider<PersonBuilder> personDetailsPageItemBuilderProvider) {
        instance.personDetailsPageItemBuilderProvider = personDetailsPageItemBuilderProvider;
    }

    public static void injectCategoryChipsListPageItemBuilderProvider(PageManager instance,
            Provider<CategoryItemListBuilder> categoryChipsListPageItemBuilderProvider) {
        instance.categoryChipsListPageItemBuilderProvider = categoryChipsListPageItemBuilderProvider;
    }

    /**
     * PersonListEngineBuilder fills personListEngineBuilderProvider, separate from the persons
     * list slot that takes PersonListBuilder.
     */
    public static void injectPersonListEngineBuilderProvider(PageManager instance,
            Provider<PersonListEngineBuilder> personListEngineBuilderProvider) {
        instance.personListEngineBuilderProvider = personListEngineBuilderProvider;
    }

    /**
     * Stores a ScreenController provider in chatMessageListPageItemBuilderProvider, so the chat
     * message list slot yields controllers from app.chat2.
     */
    public static void injectScreenControllerProvider(PageManager instance,
            Provider<ScreenController> screenControllerProvider) {
        instance.chatMessageListPageItemBuilderProvider = screenControllerProvider;
    }

    public static void injectPersonsListPageItemBuilderProvider(PageManager instance,
            Provider<PersonListBuilder> personsListPageItemBuilderProvider) {
        instance.personsListPageItemBuilderProvider = personsListPageItemBuilderProvider;
    }

    /**
     * Stores a LabelledController provider in chatPageItemBuilderProvider; with the
     * ScreenController method above, both chat slots hold controller types and not builders.
     */
    public static void injectLabelledControllerProvider(PageManager instance,
            Provider<LabelledController> labelledControllerProvider) {
        instance.chatPageItemBuilderProvider = labelledControllerProvider;
    }

    public static void injectProductDetailPageItemBuilderProvider(PageManager instance,
            Provider<ProductDetailBuilder> productDetailPageItemBuilderProvider) {
        instance.productDetailPageItemBuilderProvider = productDetailPageItemBuilderProvider;
    }

    public static void injectProductsListPageItemBuilderProvider(PageManager instance,
            Provider<ProductListBuilder> productsListPageItemBuilderProvider) {
        instance.productsListPageItemBuilderProvider = productsListPageItemBuilderProvider;
    }

    /**
     * Custom entity lists come from SearchableListBuilder.
     */
    public static void injectCustomEntitiesListPageItemBuilderProvider(PageManager instance,
            Provider<SearchableListBuilder> customEntitiesListPageItemBuilderProvider) {
        instance.customEntitiesListPageItemBuilderProvider = customEntitiesListPageItemBuilderProvider;
    }

    public static void injectProfileSettingsPageItemBuilderProvider(PageManager instance,
            Provider<ProfileSettingsPageItemBuilder> profileSettingsPageItemBuilderProvider) {
        instance.profileSettingsPageItemBuilderProvider = profileSettingsPageItemBuilderProvider;
    }

    /**
     * Day lists for event dates take DayListBuilder from app.eventdate, while day lists for events
     * further down take DayListPresenterBuilder from app.eventlist.
     */
    public static void injectDaysListForEventDatesPageItemBuilderProvider(PageManager instance,
            Provider<DayListBuilder> daysListForEventDatesPageItemBuilderProvider) {
        instance.daysListForEventDatesPageItemBuilderProvider = daysListForEventDatesPageItemBuilderProvider;
    }

    /**
     * Writes the field pageItemFactory, which lacks the Provider suffix of its neighbours but
     * still holds a Provider; readers must call get() on it to reach the app.fragment2
     * PageItemFactory.
     */
    public static void injectPageItemFactoryProvider(PageManager instance,
            Provider<PageItemFactory> pageItemFactoryProvider) {
        instance.pageItemFactory = pageItemFactoryProvider;
    }

    public static void injectDaysListForEventsPageItemBuilderProvider(PageManager instance,
            Provider<DayListPresenterBuilder> daysListForEventsPageItemBuilderProvider) {
        instance.daysListForEventsPageItemBuilderProvider = daysListForEventsPageItemBuilderProvider;
    }

    /**
     * Takes pageitems.PageItemFactory, written in full because the simple name PageItemFactory
     * refers to the app.fragment2 class imported in this file.
     */
    public static void injectQrCodeViewPagerPageItemBuilderProvider(PageManager instance,
            Provider<pageitems.PageItemFactory> qrCodeViewPagerPageItemBuilderProvider) {
        instance.qrCodeViewPagerPageItemBuilderProvider = qrCodeViewPagerPageItemBuilderProvider;
    }

    public static void injectDiscoverPageItemBuilderProvider(PageManager instance,
            Provider<DiscoverPageItemBuilder> discoverPageItemBuilderProvider) {
        instance.discoverPageItemBuilderProvider = discoverPageItemBuilderProvider;
    }

    /**
     * Routing destination lists are built by EventFilterBuilder from app.pages.
     */
    public static void injectRoutingDestinationListPageItemBuilderProvider(PageManager instance,
            Provider<EventFilterBuilder> routingDestinationListPageItemBuilderProvider) {
        instance.routingDestinationListPageItemBuilderProvider = routingDestinationListPageItemBuilderProvider;
    }

    public static void injectDynamicDetailPageItemBuilderProvider(PageManager instance,
            Provider<DetailPageBuilder> dynamicDetailPageItemBuilderProvider) {
        instance.dynamicDetailPageItemBuilderProvider = dynamicDetailPageItemBuilderProvider;
    }

    /**
     * Routing item lists are built by TopicFilterBuilder.
     */
    public static void injectRoutingItemListPageItemBuilderProvider(PageManager instance,
            Provider<TopicFilterBuilder> routingItemListPageItemBuilderProvider) {
        instance.routingItemListPageItemBuilderProvider = routingItemListPageItemBuilderProvider;
    }

    /**
     * Edition detail pages take EditionActivityBuilder from the activities package.
     */
    public static void injectEditionDetailActivityPageItemBuilderProvider(PageManager instance,
            Provider<EditionActivityBuilder> editionDetailActivityPageItemBuilderProvider) {
        instance.editionDetailActivityPageItemBuilderProvider = editionDetailActivityPageItemBuilderProvider;
    }

    /**
     * Gate picker and gate pages take separate builder types, GatePickerBuilder here and
     * GatePageBuilder in the next method.
     */
    public static void injectRoutingGatePickerPageItemBuilderProvider(PageManager instance,
            Provider<GatePickerBuilder> routingGatePickerPageItemBuilderProvider) {
        instance.routingGatePickerPageItemBuilderProvider = routingGatePickerPageItemBuilderProvider;
    }

    public static void injectRoutingGatePageItemBuilderProvider(PageManager instance,
            Provider<GatePageBuilder> routingGatePageItemBuilderProvider) {
        instance.routingGatePageItemBuilderProvider = routingGatePageItemBuilderProvider;
    }

    /**
     * Like the activity provider, this hands out a ContentFragmentHost directly and not a builder.
     */
    public static void injectContentFragmentHostProvider(PageManager instance,
            Provider<ContentFragmentHost> contentFragmentHostProvider) {
        instance.contentFragmentHostProvider = contentFragmentHostProvider;
    }

    /**
     * Routing info pages come from RouteSettingsBuilder.
     */
    public static void injectRoutingInfoPageItemBuilderProvider(PageManager instance,
            Provider<RouteSettingsBuilder> routingInfoPageItemBuilderProvider) {
        instance.routingInfoPageItemBuilderProvider = routingInfoPageItemBuilderProvider;
    }

    /**
     * Entity lists take IdListBuilder.
     */
    public static void injectEntityListPageItemBuilderProvider(PageManager instance,
            Provider<IdListBuilder> entityListPageItemBuilderProvider) {
        instance.entityListPageItemBuilderProvider = entityListPageItemBuilderProvider;
    }

    /**
     * Fills routingPageItemBuilderProvider with RouteSearchFragmentBuilder instances.
     */
    public static void injectRouteSearchFragmentBuilderProvider(PageManager instance,
            Provider<RouteSearchFragmentBuilder> routeSearchFragmentBuilderProvider) {
        instance.routingPageItemBuilderProvider = routeSearchFragmentBuilderProvider;
    }

    public static void injectEventDateDetailPageItemBuilderProvider(PageManager instance,
            Provider<EventDateDetailBuilder> eventDateDetailPageItemBuilderProvider) {
        instance.eventDateDetailPageItemBuilderProvider = eventDateDetailPageItemBuilderProvider;
    }

    /**
     * SimpleActionBuilder checks kind and params in build. Items built through builders from this
     * provider therefore throw IllegalArgumentException if either is null.
     */
    public static void injectSimpleActionBuilderProvider(PageManager instance,
            Provider<SimpleActionBuilder> simpleActionBuilderProvider) {
        // When the provider is a SimpleActionBuilder_Factory, each get() returns a new builder, so
        // the kind and params set for one action do not reach the next.
        instance.simpleActionBuilderProvider = simpleActionBuilderProvider;
    }

    /**
     * Each builder from this provider defaults runUpdate to true. When UpdateAction comes from
     * UpdateAction_Factory, every build() constructs a new UpdateAction, which unregisters the
     * previous one from the default EventBus and registers itself, so only the last built update
     * action receives ValueHolder events.
     */
    public static void injectUpdateDataPageItemBuilderProvider(PageManager instance,
            Provider<UpdateActionBuilder> updateDataPageItemBuilderProvider) {
        instance.updateDataPageItemBuilderProvider = updateDataPageItemBuilderProvider;
    }

    /**
     * The web view slot receives RssNewsPageItemBuilderFactory from app.fragment2.
     */
    public static void injectWebViewPageItemBuilderProvider(PageManager instance,
            Provider<RssNewsPageItemBuilderFactory> webViewPageItemBuilderProvider) {
        instance.webViewPageItemBuilderProvider = webViewPageItemBuilderProvider;
    }

    /**
     * Trademark lists use TrademarkListBuilder; trademark details have their own slot, set earlier
     * with TrademarkDetailPageBuilder.
     */
    public static void injectTrademarksListPageItemBuilderProvider(PageManager instance,
            Provider<TrademarkListBuilder> trademarksListPageItemBuilderProvider) {
        instance.trademarksListPageItemBuilderProvider = trademarksListPageItemBuilderProvider;
    }

    /**
     * Twitter pages use TwitterPageItemBuilder from app.fragment2.
     */
    public static void injectTwitterPageItemBuilderProvider(PageManager instance,
            Provider<TwitterPageItemBuilder> twitterPageItemBuilderProvider) {
        instance.twitterPageItemBuilderProvider = twitterPageItemBuilderProvider;
    }
}
