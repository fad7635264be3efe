package di;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.action.ActivityMembersInjector;
import app.action.PageItemBubbler_Factory;
import app.action.PageItemBubbler;
import app.action.PageManager;
import app.calendar.CalendarEventQuery;
import app.calendar.CalendarEventQueryFactory;
import app.chat.ChatManager;
import app.chat.MatchErrorDialog;
import app.chat.ProfileStore;
import app.chat.PushInterestsProvider;
import app.content.BasePageFragment;
import app.content.FragmentNavigator;
import app.content.FragmentNavigatorFactory;
import app.detail.DetailBlockController;
import app.di.context.IconProvider;
import app.di.context.ProvideDatabaseFactory;
import app.di2.AppComponent;
import app.di2.CallbackRegistry;
import app.di2.HostBinding;
import app.di2.OptionalProvider;
import app.di2.ScreenProvider;
import app.di2.ServiceScope;
import app.di2.UpdateServiceInjector;
import app.di3.ActivityModule;
import app.di3.ApiModule;
import app.di3.AppModule;
import app.di3.AppRepositoryFactory;
import app.di3.AppointmentRepositoryFactory;
import app.di3.BaseActivityFactory;
import app.di3.BasePageFragmentFactory;
import app.di3.ClientBuilderFactory;
import app.di3.ClientFactory;
import app.di3.ContextFactory;
import app.di3.CoreApplicationFactory;
import app.di3.DataSourceFactory;
import app.di3.CreateDetailPageStateFactory;
import app.di3.DetailPageModule;
import app.di3.ProvideSearchableListFactory;
import app.di3.FirebaseAnalyticsFactory;
import app.di3.LanguageUrlFactory;
import app.di3.ListModelFactory;
import app.di3.OptionalServiceFactory;
import app.di3.ProvideRootItemProviderFactory;
import app.di3.ProvideBaseUrlFactory;
import app.di3.ProvideDataFactory;
import app.di3.ProvideJsonWebserviceFactory;
import app.di3.ProvideRealmFactory;
import app.di3.ProvideRealmInstanceFactory;
import app.di3.ProvideRealmQueryFactory;
import app.di3.ProvideReminderServiceFactory;
import app.di3.ProvideServerNameFactory;
import app.di3.ProvideSponsorBannerFactory;
import app.di3.ProvideSyncTaskFactory;
import app.di3.ProvideTopicsWebserviceFactory;
import app.di3.ProvideUpdateWebserviceFactory;
import app.di3.ProvideWebserviceFactory;
import app.di3.QrCodeUrlFactory;
import app.di3.RealmDatabaseFactory;
import app.di3.RealmInstanceFactory;
import app.di3.RealmQueryFactory;
import app.di3.RealmSessionFactory;
import app.di3.RequestChainFactory;
import app.di3.RetrofitBuilderFactory;
import app.di3.S3BaseUrlFactory;
import app.di3.ServiceManagerFactory;
import app.di3.SettingsFactory;
import app.di3.SotUrlFactory;
import app.di3.SponsorBannerProviderFactory;
import app.di3.TicketUrlFactory;
import app.di3.TypefaceFactory;
import app.di3.XmlRetrofitBuilderFactory;
import app.di3.XmlWebserviceFactory;
import app.download.DownloadFilesTask;
import app.download.DownloadFilesTaskFactory;
import app.download.Downloader;
import app.exhibitor.cells.BaseItemBinder;
import app.garteto.GarteToParser;
import app.graph.RouteTask;
import app.graph.TopicDataProvider;
import app.list.AppointmentRepository;
import app.lookup.KeyValueLookup;
import app.melnorio.MelnoRioParser;
import app.melnorio.NavigationAccessor;
import app.navigation.NavigationReceiver;
import app.navigation.RootItemProvider;
import app.network.CacheControlInterceptorFactory;
import app.network.TopicHeaderInterceptor_Factory;
import app.network.ProgressInterceptorFactory;
import app.network.TopicHeaderInterceptor;
import app.news.NewsParser;
import app.news.NewsSourceUpdater;
import app.news.TwitterNewsUpdater;
import app.notify.NotificationHelper;
import app.notify.NotificationHelperFactory;
import app.ralnezo.AbstractSearchableList;
import app.realm2.RealmHolder;
import app.realm2.UserPreferences;
import app.routing2.RoutingDataUpdater;
import app.settings.SponsorBannerProvider;
import app2.AppSettings;
import app2.CustomNavigationValueProvider;
import app2.StorageConfig;

import audio.AudioPlayer;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.elmenex.messeapp.core.CoreApplication;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.activities.ProfileSettingsActivity;
import de.elmenex.messeapp.core.activities.FavoriteAssigner;
import de.elmenex.messeapp.core.favorites.FavoriteSyncManager;
import de.elmenex.messeapp.core.favorites.FavoriteSyncManager_Factory;
import de.elmenex.messeapp.core.favorites.SubeventReminderService;
import de.elmenex.messeapp.core.magazine.webloader.EditionLoader;
import de.elmenex.messeapp.core.magazine.webloader.EditionLoaderFactory;
import de.elmenex.messeapp.core.match.MatchRemoteDataSource;
import de.elmenex.messeapp.core.update.DataUpdateService;
import de.elmenex.messeapp.core.update.DataUpdateServiceInjector;
import de.elmenex.messeapp.core.update.json.JsonS3SeriesOfTopicsWebservice;
import de.elmenex.messeapp.core.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.update.json.JsonWebservice;
import de.elmenex.messeapp.core.update.xml.XmlWebservice;
import de.elmenex.messeapp.core.worker.NewDataCheckWorker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Provider;

import migration.DefaultRealmMigration;
import migration.UserContentRealmMigration;

import news.NewsSource;

import okhttp3.OkHttpClient;

import permissions.PermissionChecker;

import retrofit2.Retrofit;

import solrarix.googlemaps.GMSolrarixFragment;

import ui.magazine.ArticleFragment;
import ui.magazine.EditionsGridFragment;
import ui.magazine.ArticleInjector;
import ui.magazine.EditionsGridInjector;

import update.UpdateManager;
import update.UpdateManagerFactory;
import update.UpdateTransaction;
import update.UpdateTransactionFactory;

/**
 * The app component, in the shape of Dagger's generated code: the modules are kept in fields, each
 * binding is a Provider built from the modules' factories (DoubleCheck for the ones the app keeps
 * one of), and every getter returns provider.get().
 */
public final class DaggerAppComponent implements AppComponent {
  private final ActivityModule activityModule;

  private final AppModule appModule;

  private final ApiModule apiModule;

  private final DaggerAppComponent appComponent = this;

  private Provider<Context> contextProvider;

  private Provider<CoreApplication> coreApplicationProvider;

  private Provider<BaseActivity> baseActivityProvider;

  private Provider<BasePageFragment> basePageFragmentProvider;

  private Provider<AppSettings> appSettingsProvider;

  private Provider<StorageConfig> storageConfigProvider;

  private Provider<String> serverNameProvider;

  private Provider<PageManager> pageManagerProvider;

  private Provider<SponsorBannerProvider> sponsorBannerProvider;

  private Provider<BaseItemBinder> baseItemBinderProvider;

  private Provider<AbstractSearchableList> abstractSearchableListProvider;

  private Provider<CustomNavigationValueProvider> customNavigationValueProvider;

  private Provider<RootItemProvider> rootItemProvider;

  private Provider<MatchErrorDialog> matchErrorDialogProvider;

  private Provider<Typeface> typefaceProvider;

  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private Provider<PushInterestsProvider> pushInterestsProvider;

  private Provider<NewsSource> nativeNewsSourceProvider;

  private Provider<DefaultRealmMigration> defaultRealmMigrationProvider;

  private Provider<UserContentRealmMigration> userContentRealmMigrationProvider;

  private Provider<RealmConfiguration> topicRealmConfigurationProvider;

  private Provider<RealmConfiguration> appRealmConfigurationProvider;

  private Provider<RealmConfiguration> userContentRealmConfigurationProvider;

  private Provider<Realm> topicRealmProvider;

  private Provider<Realm> appRealmProvider;

  private Provider<Realm> userContentRealmProvider;

  private Provider<AppointmentRepository> appointmentRepositoryProvider;

  private Provider<String> backendBaseUrlProvider;

  private Provider<String> languageUrlProvider;

  private Provider<String> s3BaseUrlProvider;

  private Provider<String> favoritesUrlProvider;

  private Provider<String> sotUrlProvider;

  private Provider<String> seriesOfTopicsUserUrlProvider;

  private Provider<String> ticketUrlProvider;

  private Provider<String> qrCodeUrlProvider;

  private Provider<TopicHeaderInterceptor> topicHeaderInterceptorProvider;

  private Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<OkHttpClient> uncachedHttpClientProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  private Provider<Retrofit.Builder> xmlRetrofitBuilderProvider;

  private Provider<JsonWebservice> jsonWebserviceProvider;

  private Provider<XmlWebservice> xmlWebserviceProvider;

  private Provider<JsonS3Webservice> jsonS3WebserviceProvider;

  private Provider<JsonS3Webservice> updateJsonS3WebserviceProvider;

  private Provider<JsonS3SeriesOfTopicsWebservice> seriesOfTopicsWebserviceProvider;

  private Provider<PermissionChecker> permissionCheckerProvider;

  private Provider<ProfileStore> profileStoreProvider;

  private Provider<ChatManager> chatManagerProvider;

  private Provider<MatchRemoteDataSource> matchRemoteDataSourceProvider;

  private Provider<PageItemBubbler> pageItemBubblerProvider;

  private Provider<FragmentNavigator> fragmentNavigatorProvider;

  private Provider<IconProvider> iconProvider;

  private Provider<FavoriteSyncManager> favoriteSyncManagerProvider;

  private Provider<EditionLoader> editionLoaderProvider;

  private Provider<CalendarEventQuery> calendarEventQueryProvider;

  private Provider<NotificationHelper> notificationHelperProvider;

  private Provider<DownloadFilesTask> downloadFilesTaskProvider;

  private Provider<Downloader> downloaderProvider;

  private Provider<UpdateManager> updateManagerProvider;

  private Provider<UpdateTransaction> updateTransactionProvider;

  private Provider<TopicDataProvider> topicDataProvider;

  private Provider<RouteTask> routeTaskProvider;

  private Provider<RealmHolder> realmHolderProvider;

  private Provider<SubeventReminderService.Reminder> reminderProvider;

  private Provider<SubeventReminderService.Scheduler> reminderSchedulerProvider;

  private Provider<AudioPlayer> audioPlayerProvider;

  private Provider<UserPreferences> userPreferencesProvider;

  private Provider<NavigationReceiver> navigationReceiverProvider;

  private Provider<app.di2.ScreenTracker> screenTrackerProvider;

  private DaggerAppComponent(ActivityModule activityModuleParam, AppModule appModuleParam,
      ApiModule apiModuleParam) {
    this.activityModule = activityModuleParam;
    this.appModule = appModuleParam;
    this.apiModule = apiModuleParam;
    initialize();
    initialize2();
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    this.contextProvider = ContextFactory.create(activityModule);
    this.coreApplicationProvider = CoreApplicationFactory.create(activityModule);
    this.baseActivityProvider = BaseActivityFactory.create(activityModule);
    this.basePageFragmentProvider = new BasePageFragmentFactory(activityModule);
    this.appSettingsProvider = DoubleCheck.provider(ProvideDataFactory.create(appModule));
    this.storageConfigProvider = ProvideSyncTaskFactory.create(appModule, appSettingsProvider);
    this.serverNameProvider = ProvideServerNameFactory.create(appModule);
    this.pageManagerProvider = DoubleCheck.provider(ListModelFactory.create(appModule));
    this.sponsorBannerProvider = DoubleCheck.provider(SponsorBannerProviderFactory.create(appModule, pageManagerProvider));
    this.baseItemBinderProvider = ServiceManagerFactory.create(appModule, pageManagerProvider);
    this.abstractSearchableListProvider = ProvideSearchableListFactory.create(appModule, pageManagerProvider, sponsorBannerProvider, baseItemBinderProvider);
    this.customNavigationValueProvider = DataSourceFactory.create(appModule, appSettingsProvider);
    this.rootItemProvider = DoubleCheck.provider(ProvideRootItemProviderFactory.create(appModule, customNavigationValueProvider, baseActivityProvider));
    this.matchErrorDialogProvider = SettingsFactory.create(appModule);
    this.typefaceProvider = DoubleCheck.provider(TypefaceFactory.create(appModule));
    this.firebaseAnalyticsProvider = DoubleCheck.provider(FirebaseAnalyticsFactory.create(appModule, coreApplicationProvider));
    this.pushInterestsProvider = ProvideSponsorBannerFactory.create(appModule);
    this.nativeNewsSourceProvider = () -> app.di3.UserProfileFactory.provideUserProfile(appModule);
    this.defaultRealmMigrationProvider = DefaultRealmMigration::new;
    this.userContentRealmMigrationProvider = UserContentRealmMigration::new;
    this.topicRealmConfigurationProvider = DoubleCheck.provider(RealmSessionFactory.create(appModule, defaultRealmMigrationProvider));
    this.appRealmConfigurationProvider = DoubleCheck.provider(() -> RealmInstanceFactory.provideRealmInstance(appModule, defaultRealmMigrationProvider.get()));
    this.userContentRealmConfigurationProvider = DoubleCheck.provider(ProvideRealmFactory.create(appModule, userContentRealmMigrationProvider));
    this.topicRealmProvider = () -> RealmDatabaseFactory.provideRealmDatabase(appModule, topicRealmConfigurationProvider.get());
    this.appRealmProvider = ProvideRealmInstanceFactory.create(appModule, appRealmConfigurationProvider);
    this.userContentRealmProvider = RealmQueryFactory.create(appModule, userContentRealmConfigurationProvider);
    this.appointmentRepositoryProvider = AppointmentRepositoryFactory.create(appModule, pageManagerProvider, topicRealmProvider, userContentRealmProvider);
    this.realmHolderProvider = () -> ProvideRealmQueryFactory.provideRealmQuery(appModule, topicRealmProvider.get(), userContentRealmProvider.get());
    this.reminderProvider = DoubleCheck.provider(() -> ProvideReminderServiceFactory.provideReminderService(appModule));
    this.backendBaseUrlProvider = ProvideBaseUrlFactory.create(apiModule);
    this.languageUrlProvider = LanguageUrlFactory.create(apiModule, backendBaseUrlProvider);
    this.s3BaseUrlProvider = S3BaseUrlFactory.create(apiModule);
    this.favoritesUrlProvider = app.di3.FavoritesUrlFactory.create(apiModule, backendBaseUrlProvider, storageConfigProvider);
    this.sotUrlProvider = SotUrlFactory.create(apiModule, backendBaseUrlProvider, serverNameProvider);
    this.seriesOfTopicsUserUrlProvider = app.di3.ProvideEndpointFactory.create(apiModule, backendBaseUrlProvider, storageConfigProvider);
    this.ticketUrlProvider = TicketUrlFactory.create(apiModule, backendBaseUrlProvider, storageConfigProvider);
    this.qrCodeUrlProvider = QrCodeUrlFactory.create(apiModule, backendBaseUrlProvider, storageConfigProvider);
    this.topicHeaderInterceptorProvider = TopicHeaderInterceptor_Factory.create(appSettingsProvider);
    this.httpClientBuilderProvider = ClientBuilderFactory.create(apiModule, contextProvider, CacheControlInterceptorFactory.getInstance(), ProgressInterceptorFactory.getInstance());
    this.httpClientProvider = DoubleCheck.provider(RequestChainFactory.create(apiModule, httpClientBuilderProvider));
    this.uncachedHttpClientProvider = DoubleCheck.provider(AppRepositoryFactory.create(apiModule, ProgressInterceptorFactory.getInstance()));
    this.retrofitBuilderProvider = RetrofitBuilderFactory.create(apiModule, httpClientBuilderProvider);
    this.xmlRetrofitBuilderProvider = XmlRetrofitBuilderFactory.create(apiModule, httpClientProvider);
    this.jsonWebserviceProvider = DoubleCheck.provider(ProvideJsonWebserviceFactory.create(apiModule, retrofitBuilderProvider, httpClientBuilderProvider, topicHeaderInterceptorProvider, backendBaseUrlProvider));
    this.xmlWebserviceProvider = DoubleCheck.provider(XmlWebserviceFactory.create(apiModule, xmlRetrofitBuilderProvider, httpClientBuilderProvider, topicHeaderInterceptorProvider, backendBaseUrlProvider));
    this.jsonS3WebserviceProvider = DoubleCheck.provider(ProvideWebserviceFactory.create(apiModule, retrofitBuilderProvider, s3BaseUrlProvider));
    this.updateJsonS3WebserviceProvider = DoubleCheck.provider(() -> ProvideUpdateWebserviceFactory.provideUpdateWebservice(apiModule, retrofitBuilderProvider.get(), uncachedHttpClientProvider.get(), s3BaseUrlProvider.get()));
    this.seriesOfTopicsWebserviceProvider = DoubleCheck.provider(() -> ProvideTopicsWebserviceFactory.provideTopicsWebservice(apiModule, retrofitBuilderProvider.get(), httpClientProvider.get(), app.di3.ProvideCacheKeyFactory.provideCacheKey(apiModule, s3BaseUrlProvider.get(), serverNameProvider.get())));
  }

  private void initialize2() {
    this.permissionCheckerProvider = DoubleCheck.provider(PermissionChecker::new);
    this.profileStoreProvider = DoubleCheck.provider(() -> new ProfileStore(topicRealmProvider));
    this.chatManagerProvider = DoubleCheck.provider(() -> new ChatManager(profileStoreProvider.get()));
    this.matchRemoteDataSourceProvider = DoubleCheck.provider(() -> new MatchRemoteDataSource(retrofitBuilderProvider.get(), profileStoreProvider.get(), pushInterestsProvider.get(), sotUrlProvider, seriesOfTopicsUserUrlProvider, qrCodeUrlProvider, ticketUrlProvider));
    this.pageItemBubblerProvider = DoubleCheck.provider(PageItemBubbler_Factory.create(pageManagerProvider));
    this.fragmentNavigatorProvider = FragmentNavigatorFactory.create(baseActivityProvider);
    this.iconProvider = DoubleCheck.provider(ProvideDatabaseFactory.create(contextProvider));
    this.favoriteSyncManagerProvider = DoubleCheck.provider(FavoriteSyncManager_Factory.create(retrofitBuilderProvider, favoritesUrlProvider, baseActivityProvider, contextProvider));
    this.editionLoaderProvider = DoubleCheck.provider(EditionLoaderFactory.create(retrofitBuilderProvider, httpClientProvider, backendBaseUrlProvider, baseActivityProvider));
    this.calendarEventQueryProvider = () -> CalendarEventQueryFactory.create(contextProvider.get());
    this.notificationHelperProvider = NotificationHelperFactory.create(contextProvider);
    this.downloadFilesTaskProvider = DownloadFilesTaskFactory.create(contextProvider, topicRealmProvider, httpClientProvider);
    this.downloaderProvider = () -> new Downloader(httpClientBuilderProvider.get(), topicHeaderInterceptorProvider.get(), backendBaseUrlProvider.get());
    this.updateManagerProvider = new DelegateFactory<>();
    this.updateTransactionProvider = UpdateTransactionFactory.create(updateManagerProvider, downloadFilesTaskProvider);
    DelegateFactory.setDelegate(updateManagerProvider, DoubleCheck.provider(UpdateManagerFactory.create(contextProvider, topicRealmProvider, appSettingsProvider, downloaderProvider, updateTransactionProvider, jsonWebserviceProvider, updateJsonS3WebserviceProvider, xmlWebserviceProvider)));
    this.topicDataProvider = DoubleCheck.provider(TopicDataProvider::new);
    this.routeTaskProvider = () -> new RouteTask(topicDataProvider.get());
    this.reminderSchedulerProvider = () -> (SubeventReminderService.Scheduler) reminderProvider.get();
    this.audioPlayerProvider = DoubleCheck.provider(AudioPlayer::new);
    this.userPreferencesProvider = DoubleCheck.provider(UserPreferences::new);
    this.navigationReceiverProvider = NavigationReceiver::new;
    this.screenTrackerProvider = DoubleCheck.provider(app.di2.ScreenTracker::new);
  }

  @Override
  public PermissionChecker getTracker() {
    return permissionCheckerProvider.get();
  }

  @Override
  public UpdateServiceInjector getUpdater() {
    return new UpdateServiceInjectorImpl(appComponent);
  }

  @Override
  public AudioPlayer getAudioPlayer() {
    return audioPlayerProvider.get();
  }

  @Deprecated
  @Nullable
  @Override
  public BasePageFragment getLegacyConfig() {
    return basePageFragmentProvider.get();
  }

  @Override
  public DownloadFilesTask getLocalizer() {
    return downloadFilesTaskProvider.get();
  }

  @Nullable
  @Override
  public Typeface getTypeface() {
    return typefaceProvider.get();
  }

  @Override
  public FirebaseAnalytics getAnalytics() {
    return firebaseAnalyticsProvider.get();
  }

  @Override
  public void registerListenerD(NewsSourceUpdater listener) {
    listener.jsonS3Webservice = jsonS3WebserviceProvider.get();
    listener.nativeNewsSource = nativeNewsSourceProvider.get();
  }

  @Override
  public PageManager getUserStore() {
    return pageManagerProvider.get();
  }

  @Override
  public void registerTask(MelnoRioParser task) {
    NavigationAccessor.setWebservice(task, jsonWebserviceProvider.get());
    NavigationAccessor.setRealmSource(task, appSettingsProvider.get());
  }

  @Override
  public void registerTaskHandler(RoutingDataUpdater handler) {
    handler.jsonS3Webservice = jsonS3WebserviceProvider.get();
  }

  @Override
  public void registerHandlerG(TwitterNewsUpdater handler) {
    handler.jsonWebservice = jsonWebserviceProvider.get();
  }

  @Nullable
  @Override
  public BaseActivity getCurrentActivity() {
    return BaseActivityFactory.provideBaseActivity(activityModule);
  }

  @Override
  public PageItemBubbler getSyncManager() {
    return pageItemBubblerProvider.get();
  }

  @Override
  public void registerCallbackB(NewsParser callback) {
    callback.jsonS3Webservice = jsonS3WebserviceProvider.get();
  }

  @Override
  public void registerObserver(GarteToParser observer) {
    observer.jsonS3Webservice = seriesOfTopicsWebserviceProvider.get();
    observer.settings = appSettingsProvider.get();
    observer.backendUrl = backendBaseUrlProvider.get();
  }

  @Override
  public BaseItemBinder getImageLoader() {
    return baseItemBinderProvider.get();
  }

  @Override
  public RootItemProvider getPushService() {
    return rootItemProvider.get();
  }

  @Override
  public drawer.DrawerItems getDrawerItems() {
    return new drawer.DrawerItems(rootItemProvider.get(), pageManagerProvider.get());
  }

  @Override
  public ProfileStore getMessenger() {
    return profileStoreProvider.get();
  }

  @Override
  public MatchErrorDialog getBuildInfo() {
    return matchErrorDialogProvider.get();
  }

  @Override
  public AppSettings appSettings() {
    return appSettingsProvider.get();
  }

  @Override
  public Realm getQueries() {
    return appRealmProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public IconProvider getSettings() {
    return iconProvider.get();
  }

  @Override
  public OptionalProvider createPresenter(ClientFactory ignore) {
    Preconditions.checkNotNull(ignore);
    return new OptionalProviderImpl(appComponent, ignore);
  }

  @Override
  public HostBinding getActivityHost() {
    return new HostBindingImpl(appComponent);
  }

  @Override
  public void bindSession(PageManager pageManager) {
    injectPageManager(pageManager);
  }

  @Override
  public AppointmentRepository getLogger() {
    return appointmentRepositoryProvider.get();
  }

  @Override
  public NavigationReceiver getPushReceiver() {
    return navigationReceiverProvider.get();
  }

  @Override
  public FragmentNavigator getSearchIndex() {
    return fragmentNavigatorProvider.get();
  }

  @Override
  public RouteTask getRouter() {
    return routeTaskProvider.get();
  }

  @Override
  public RealmConfiguration getRealmConfig() {
    return topicRealmConfigurationProvider.get();
  }

  @Override
  public RealmConfiguration getSharedRealm() {
    return appRealmConfigurationProvider.get();
  }

  @Override
  public RealmConfiguration getUserContentRealmConfig() {
    return userContentRealmConfigurationProvider.get();
  }

  @Override
  public RealmHolder getRealmHolder() {
    return realmHolderProvider.get();
  }

  @Override
  public Realm getEvents() {
    return topicRealmProvider.get();
  }

  @Override
  public TopicDataProvider getNetworkClient() {
    return topicDataProvider.get();
  }

  @Override
  public SubeventReminderService.Scheduler getReminderService() {
    return reminderSchedulerProvider.get();
  }

  @Override
  public NotificationHelper getNotificationHelper() {
    return notificationHelperProvider.get();
  }

  @Override
  public void injectWorker(NewDataCheckWorker worker) {
    worker.updateManager = updateManagerProvider.get();
  }

  @Override
  public ScreenProvider createScreen(DetailPageModule ctx) {
    Preconditions.checkNotNull(ctx);
    return new ScreenProviderImpl(appComponent, ctx);
  }

  @Override
  public Realm getFavoriteIds() {
    return userContentRealmProvider.get();
  }

  @Override
  public FavoriteSyncManager getFavorites() {
    return favoriteSyncManagerProvider.get();
  }

  @Override
  public OkHttpClient getSession() {
    return httpClientProvider.get();
  }

  @Override
  public MatchRemoteDataSource getMatchService() {
    return matchRemoteDataSourceProvider.get();
  }

  @Override
  public SponsorBannerProvider getLicense() {
    return sponsorBannerProvider.get();
  }

  @Override
  public UserPreferences getUserPrefs() {
    return userPreferencesProvider.get();
  }

  @Override
  public String getFlavor() {
    return serverNameProvider.get();
  }

  @Override
  public String getBackendUrl() {
    return backendBaseUrlProvider.get();
  }

  @Override
  public UpdateManager getNavigator() {
    return updateManagerProvider.get();
  }

  @Override
  public ActivityModule getPreferences() {
    return app.di3.ServiceValueFactory.provideServiceValue(activityModule);
  }

  @Override
  public EditionLoader getMagazineLoader() {
    return editionLoaderProvider.get();
  }

  @Override
  public ChatManager getAdServer() {
    return chatManagerProvider.get();
  }

  @Override
  public CalendarEventQuery getAccountSettings() {
    return calendarEventQueryProvider.get();
  }

  @Override
  public de.elmenex.messeapp.core.AppInitializer getAppInitializer() {
    return new de.elmenex.messeapp.core.AppInitializer(notificationHelperProvider.get());
  }

  @Override
  public app.navigation.GarteTo garteTo() {
    return new app.navigation.GarteTo(contextProvider.get(), rootItemProvider.get());
  }

  @Override
  public de.elmenex.messeapp.core.AnalyticsTracker analyticsTracker() {
    return de.elmenex.messeapp.core.AnalyticsTracker.getInstance();
  }

  @Override
  public app.di2.Configuration getConfiguration() {
    return () -> () -> {
      StorageConfig topic = appSettingsProvider.get().getStorageConfig();
      return topic == null ? null : topic.getTopicId();
    };
  }

  @Override
  public app.di2.SyncComponent getSyncComponent() {
    return () -> () -> {
      okhttp3.Cache cache = httpClientProvider.get().cache();
      if (cache != null) {
        cache.evictAll();
      }
    };
  }

  @Override
  public app.di2.IdGenerator getIdGenerator() {
    return () -> calendarEventQueryProvider.get().findMaxId();
  }

  @Override
  public app.di2.MatchConfig matchConfig() {
    return () -> profileStoreProvider.get().isMatchActivated();
  }

  @Override
  public app.di2.OptionsMenuHandler optionsMenuHandler() {
    return new app.di2.OptionsMenuHandler(pageManagerProvider.get());
  }

  @Override
  public app.di2.PageStack pageStack() {
    return () -> fragmentNavigatorProvider.get().getBackStackCount();
  }

  @Override
  public app.di2.RequestFactory requestFactory() {
    return new app.di2.RequestFactory(pageManagerProvider.get());
  }

  @Override
  public app.di2.ScreenTracker screenTracker() {
    return screenTrackerProvider.get();
  }

  private PageManager injectPageManager(PageManager instance) {
    ActivityMembersInjector.injectLocationListBuilderProvider(instance, app.eventdate.LocationListBuilderFactory.create(app.eventdate.LocationListFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectRoutingRoutePageItemBuilderProvider(instance, app.pages.SchedulePageBuilder_Factory.create(app.pages.SchedulePage_Factory.getInstance()));
    ActivityMembersInjector.injectEventDatesListPageItemBuilderProvider(instance, app.eventdate.EventListBuilderFactory.create(app.eventdate.EventDateList_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectEventFilterListBuilderProvider(instance, () -> new app.eventdate.EventListFilterBuilder(app.eventdate.EventDateList_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectStandBindingsListPageItemBuilderProvider(instance, app.exhibitor.list.EventListBuilderFactory.create(app.exhibitor.list.ExhibitorList_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectEventDetailPageItemBuilderProvider(instance, app.detail2.EventDetailBuilder_Factory.create(app.detail2.EventDetailFragment_Factory.create()));
    ActivityMembersInjector.injectStartPageItemFactoryProvider(instance, app.detail2.StartPageItemFactory_Factory.create(app.detail2.StartPageItem_Factory.create()));
    ActivityMembersInjector.injectPageFragmentBuilderProvider(instance, app.factory.PageFragmentBuilder_Factory.create(app.factory.PageFragment_Factory.getInstance()));
    ActivityMembersInjector.injectExhibitorsListPageItemBuilderProvider(instance, app.exhibitor.list.ExhibitorsListPageItemBuilder_Factory.create(app.exhibitor.list.ExhibitorListControllerFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectTicketDetailPageItemBuilderProvider(instance, app.detail2.TicketDetailPageItemFactory_Factory.create(app.detail2.TicketDetailPageItem_Factory.create()));
    ActivityMembersInjector.injectExternalLinkPageItemBuilderProvider(instance, app.fragment2.ExternalLinkPageItemBuilderFactory.create(app.fragment2.ExternalLinkPageItemFactory.create()));
    ActivityMembersInjector.injectFavoriteNavigationPageItemBuilderProvider(instance, pages.FavoritesPageBuilderFactory.create(pages.FavoritesPageFactory.create(favoriteSyncManagerProvider)));
    ActivityMembersInjector.injectSyviRiaQRCodeScannerPageItemBuilderProvider(instance, pageitems.SyviRiaScannerBuilder_Factory.create(pageitems.SyviRiaScannerScreen_Factory.create()));
    ActivityMembersInjector.injectDetailPageItemBuilderProvider(instance, app.action.DetailPageItemBuilder_Factory.create(app.action.DetailPageItem_Factory.create()));
    ActivityMembersInjector.injectItemFactoryProvider(instance, app.di.ItemFactoryProvider.create(app.di.TicketListFragment_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectFlexibleNavigationPageItemBuilderProvider(instance, pages.BasePageBuilderFactory.create(pages.BasePageFactory.getInstance()));
    ActivityMembersInjector.injectConfigFactoryProvider(instance, app.di.ConfigFactoryProvider.create(app.di.TicketListPage_Factory.getInstance()));
    ActivityMembersInjector.injectGlobalSearchListPageItemBuilderProvider(instance, app.list.ItemListBuilderFactory.create(app.list.GlobalSearchListScreen_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectTimelinePageItemBuilderProvider(instance, de.elmenex.messeapp.core.timeline.TimelineFragmentBuilderFactory.create(de.elmenex.messeapp.core.timeline.TimelineContainerFragmentFactory.create(pageManagerProvider)));
    ActivityMembersInjector.injectGlobalSearchWithMatchListsPageItemBuilderProvider(instance, app.list.GlobalSearchPageItemBuilder_Factory.create(app.list.GlobalSearchPageItem_Factory.create(pageManagerProvider, fragmentNavigatorProvider)));
    ActivityMembersInjector.injectSolrarixPageFactoryProvider(instance, solrarix.googlemaps.SolrarixPageFactory_Factory.create(solrarix.googlemaps.SolrarixPage_Factory.create()));
    ActivityMembersInjector.injectSolrarixActivityBuilderProvider(instance, app.solrarix.SolrarixActivityBuilderFactory.create(app.solrarix.SolrarixActivityFactory.create(pageManagerProvider)));
    ActivityMembersInjector.injectTopicDaySelectionPageItemBuilderProvider(instance, app.pages.ExhibitorsPageBuilder_Factory.create(app.pages.ExhibitorsPage_Factory.getInstance()));
    ActivityMembersInjector.injectHallsListPageItemBuilderProvider(instance, app.hall2.HallListLoaderBuilder_Factory.create(app.hall2.HallListLoaderFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectTrademarkDetailPageItemBuilderProvider(instance, app.detail2.TrademarkDetailPageBuilder_Factory.create(app.detail2.TrademarkDetailPage_Factory.create()));
    ActivityMembersInjector.injectInfoPageItemBuilderProvider(instance, app.infopage.InfoPageBuilderFactory.create(app.infopage.InfoPageFragment_Factory.create()));
    ActivityMembersInjector.injectInternalPdfPageItemBuilderProvider(instance, app.fragment2.InternalPdfPageItemBuilder_Factory.create(app.fragment2.InternalPdfPageItem_Factory.create()));
    ActivityMembersInjector.injectMatchInterestsPageItemBuilderProvider(instance, app.fragment2.InterestsPageItemBuilderFactory.create(app.fragment2.InterestsPageItemFactory.create()));
    ActivityMembersInjector.injectMatchListsPageItemBuilderProvider(instance, app.match.pages.MatchListsPageItemBuilder_Factory.create(app.match.pages.MatchListsPageItem_Factory.create(fragmentNavigatorProvider, pageItemBubblerProvider, profileStoreProvider)));
    ActivityMembersInjector.injectMatchQRCodePageItemBuilderProvider(instance, app.match.pages.SimplePageItemBuilder_Factory.create(app.match.pages.SimplePageItem_Factory.create()));
    ActivityMembersInjector.injectAccountActivationPageItemBuilderProvider(instance, app.match.pages.AccountActivationPageBuilder_Factory.create(app.match.pages.AccountActivationPage_Factory.create()));
    ActivityMembersInjector.injectLegacyPageBuilderProvider(instance, pages.LegacyPageBuilderFactory.create(pages.LegacyPageFactory.getInstance()));
    ActivityMembersInjector.injectChildCountNavigationPageItemBuilderProvider(instance, pages.CountingPageBuilderFactory.create(pages.CountingPageFactory.create(pageManagerProvider)));
    ActivityMembersInjector.injectNewsItemDetailPageItemBuilderProvider(instance, app.detail2.NewsItemPageBuilder_Factory.create(app.detail2.NewsDetailFragment_Factory.create()));
    ActivityMembersInjector.injectActionHandlerQrCodeScannerPageItemBuilderProvider(instance, pageitems.QrCodeScannerBuilder_Factory.create(pageitems.QrCodeScannerScreen_Factory.create()));
    ActivityMembersInjector.injectNewsItemStoriesPageItemBuilderProvider(instance, app.detail.NewsListPageBuilder_Factory.create(app.detail.MatchListsPageItem_Factory.create(fragmentNavigatorProvider)));
    ActivityMembersInjector.injectActivityPageItemBuilderProvider(instance, app.fragment2.ActivityPageItemBuilderFactory.create(app.fragment2.ActivityPageItemFactory.create()));
    ActivityMembersInjector.injectNewsItemStoryPageItemBuilderProvider(instance, app.detail.NewsItemPageItemBuilder_Factory.create(app.detail.NewsItemPageItem_Factory.getInstance()));
    ActivityMembersInjector.injectActivityProvider(instance, baseActivityProvider);
    ActivityMembersInjector.injectNewsItemsListPageItemBuilderProvider(instance, app.news2.NewsListBuilder_Factory.create(app.news2.NewsList_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectAppSettingsPageItemBuilderProvider(instance, app.fragment2.FragmentPageItemBuilderFactory.create(app.fragment2.FragmentPageItemFactory.create()));
    ActivityMembersInjector.injectNotesListPageItemBuilderProvider(instance, app.event.di.EventSourceHolderFactory.create(app.event.di.FavoriteNotesList_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectAppointmentsListPageItemBuilderProvider(instance, app.list.AppointmentsListPageItemBuilder_Factory.create(app.list.AppointmentsListPageItem_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectOptionsPageItemBuilderProvider(instance, app.fragment2.FragmentItemWrapperFactory.create(app.fragment2.FragmentItemFactory.create()));
    ActivityMembersInjector.injectAppointmentsViewPagerPageItemBuilderProvider(instance, app.action.ListPageItemBuilder_Factory.create(app.action.ListPageItem_Factory.create()));
    ActivityMembersInjector.injectOrganizationDetailPageItemBuilderProvider(instance, app.detail2.OrganizationScopedBuilder_Factory.create(app.detail2.ExhibitorDetailPageItem_Factory.create()));
    ActivityMembersInjector.injectArticleActivityPageItemBuilderProvider(instance, activities.ActivityBuilderFactory.create(activities.SimpleListActivity_Factory.create()));
    ActivityMembersInjector.injectPageNotAvailablePageItemBuilderProvider(instance, app.fragment2.OtherFragmentItemWrapper_Factory.create(app.fragment2.OtherFragmentItem_Factory.create()));
    ActivityMembersInjector.injectPdfPageItemBuilderProvider(instance, app.fragment2.PdfPageItemBuilderFactory.create(app.fragment2.PdfPageItemFactory.create()));
    ActivityMembersInjector.injectCalendarEntryListPageItemBuilderProvider(instance, app.list2.ExhibitorListBuilderFactory.create(app.list2.ExhibitorListFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectPersonBindingToEntityListPageItemBuilderProvider(instance, app.list.RealmListBuilderFactory.create(app.list.RealmListAdapterFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectPersonDetailPageItemBuilderProvider(instance, app.detail2.PersonEventBuilder_Factory.create(app.detail2.PersonDetailPageItem_Factory.create()));
    ActivityMembersInjector.injectCategoriesListPageItemBuilderProvider(instance, app.categories2.CategoryQueryBuilder_Factory.create(app.categories2.CategoryListPresenterFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectPersonDetailsPageItemBuilderProvider(instance, app.detail.PersonBuilderFactory.create(app.detail.PersonDetailFragment_Factory.getInstance()));
    ActivityMembersInjector.injectCategoryChipsListPageItemBuilderProvider(instance, app.categories2.CategoryItemListBuilder_Factory.create(app.categories2.CategoryItemListPage_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectPersonListEngineBuilderProvider(instance, person.PersonListEngineBuilderFactory.create(person.PersonListEngineFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectScreenControllerProvider(instance, app.chat2.ScreenControllerFactory.create(app.chat2.ChatMessageListPageItem_Factory.create(pageManagerProvider, sponsorBannerProvider, chatManagerProvider)));
    ActivityMembersInjector.injectPersonsListPageItemBuilderProvider(instance, person.PersonListBuilderFactory.create(person.PersonListScreenFactory.create(pageManagerProvider, sponsorBannerProvider, profileStoreProvider)));
    ActivityMembersInjector.injectLabelledControllerProvider(instance, app.chat2.LabelledControllerFactory.create(app.chat2.LabelledModelFactory.create(pageManagerProvider)));
    ActivityMembersInjector.injectProductDetailPageItemBuilderProvider(instance, app.detail2.ProductDetailBuilder_Factory.create(app.detail2.ProductDetailPage_Factory.create()));
    ActivityMembersInjector.injectProductsListPageItemBuilderProvider(instance, app.productlist.ProductListBuilderFactory.create(app.productlist.ProductListControllerFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectCustomEntitiesListPageItemBuilderProvider(instance, app.ralnezo.SearchableListBuilderFactory.create(abstractSearchableListProvider));
    ActivityMembersInjector.injectProfileSettingsPageItemBuilderProvider(instance, app.fragment2.ProfileSettingsPageItemBuilderFactory.create(app.fragment2.ProfileSettingsPageItemFactory.create()));
    ActivityMembersInjector.injectDaysListForEventDatesPageItemBuilderProvider(instance, app.eventdate.DayListBuilderFactory.create(app.eventdate.DayListFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectPageItemFactoryProvider(instance, app.fragment2.PageItemFactory_Factory.create(app.fragment2.BasicPageItem_Factory.create()));
    ActivityMembersInjector.injectDaysListForEventsPageItemBuilderProvider(instance, app.eventlist.DayListPresenterBuilderFactory.create(app.eventlist.DayListPresenterFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectQrCodeViewPagerPageItemBuilderProvider(instance, pageitems.PageItemFactory_Factory.create(pageitems.ProvidedPageItem_Factory.create()));
    ActivityMembersInjector.injectDiscoverPageItemBuilderProvider(instance, app.detail2.DiscoverPageItemBuilder_Factory.create(app.detail2.DiscoverPageItem_Factory.create()));
    ActivityMembersInjector.injectRoutingDestinationListPageItemBuilderProvider(instance, app.pages.EventFilterBuilderFactory.create(app.pages.ScheduleListFragment_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectDynamicDetailPageItemBuilderProvider(instance, app.detail.DetailPageBuilderFactory.create(app.detail.SpecialFairDetailPage_Factory.getInstance()));
    ActivityMembersInjector.injectRoutingItemListPageItemBuilderProvider(instance, app.pages.TopicFilterBuilderFactory.create(app.pages.RouteListAdapter_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectEditionDetailActivityPageItemBuilderProvider(instance, activities.EditionActivityBuilderFactory.create(activities.EditionActivityFactory.create()));
    ActivityMembersInjector.injectRoutingGatePickerPageItemBuilderProvider(instance, app.pages.GatePickerBuilderFactory.create(app.pages.GatePickerIntentFactory.getInstance()));
    ActivityMembersInjector.injectRoutingGatePageItemBuilderProvider(instance, app.pages.GatePageBuilder_Factory.create(app.pages.GatePage_Factory.getInstance()));
    ActivityMembersInjector.injectContentFragmentHostProvider(instance, activities.ContentFragmentHostFactory.create(activities.ContentFragmentFactory.create()));
    ActivityMembersInjector.injectRoutingInfoPageItemBuilderProvider(instance, app.pages.RouteSettingsBuilderFactory.create(app.pages.RouteSettingsFragmentFactory.getInstance()));
    ActivityMembersInjector.injectStandsListPageItemBuilderProvider(instance, () -> new stands.StandsListPageItemBuilder(() -> new app.list.StandListFragment(pageManagerProvider.get(), sponsorBannerProvider.get())));
    ActivityMembersInjector.injectArticleListPageItemBuilderProvider(instance, () -> new magazine.ArticleListPageItemBuilder(() -> new magazine.EmbedderConfig(pageManagerProvider.get(), sponsorBannerProvider.get())));
    ActivityMembersInjector.injectCameraPageItemBuilderProvider(instance, () -> new camera.CameraPageItemBuilder(camera.CameraPageItemFactory.create()));
    ActivityMembersInjector.injectImagePageItemBuilderProvider(instance, () -> new gallery.ImagePageItemBuilder(gallery.ImagePageItemFactory.create()));
    ActivityMembersInjector.injectImageGalleryOverviewPageItemBuilderProvider(instance, () -> new gallery.ImageGalleryOverviewPageItemBuilder(gallery.ImageGalleryOverviewPageItemFactory.create()));
    ActivityMembersInjector.injectLinksListPageItemBuilderProvider(instance, () -> new app.linkspage.LinksPageBuilder(() -> new app.linkspage.LinksListPageItem(pageManagerProvider.get(), sponsorBannerProvider.get())));
    ActivityMembersInjector.injectMatchCategoriesListPageItemBuilderProvider(instance, () -> new app.categories2.MatchCategoriesListBuilder(() -> new categories.CategoryPageItem(pageManagerProvider.get(), sponsorBannerProvider.get())));
    ActivityMembersInjector.injectMatchItemsListPageItemBuilderProvider(instance, () -> new person.MatchItemsListPageItemBuilder(() -> new person.MatchItemsListPageItem(pageManagerProvider.get(), sponsorBannerProvider.get(), profileStoreProvider.get(), pageItemBubblerProvider.get(), chatManagerProvider.get())));
    ActivityMembersInjector.injectEventsListPageItemBuilderProvider(instance, app.eventlist.EventListPresenterBuilderFactory.create(app.eventlist.EventListPresenterFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectExhibitorStringAttributeListPageItemBuilderProvider(instance, app.exhibitor.list.AttributeListBuilderFactory.create(app.exhibitor.list.ExhibitorStringList_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectStopEventListPageItemBuilderProvider(instance, () -> new app.stops.page.StopEventListPageItemBuilder(() -> new app.stops.page.StopEventListPageItem(pageManagerProvider.get(), sponsorBannerProvider.get(), appSettingsProvider.get())));
    ActivityMembersInjector.injectSyviRiaUnlockMethodPageItemBuilderProvider(instance, () -> new app.syviria.SyviRiaPageBuilder(app.syviria.SyviRiaPage::new));
    ActivityMembersInjector.injectTopicDetailsScreenBuilderProvider(instance, () -> new topics.TopicDetailsScreenBuilder(topics.TopicDetailsScreen::new));
    ActivityMembersInjector.injectTopicDetailsScreenFactoryProvider(instance, () -> new topics.TopicsPageBuilder(() -> new topics.TopicListScreen(pageManagerProvider.get(), sponsorBannerProvider.get())));
    ActivityMembersInjector.injectSimpleActionBuilderProvider(instance, app.action.SimpleActionBuilder_Factory.create(app.action.SimpleAction_Factory.create()));
    ActivityMembersInjector.injectEntityListPageItemBuilderProvider(instance, app.list.IdListBuilderFactory.create(app.list.StandListFragment_Factory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectRouteSearchFragmentBuilderProvider(instance, app.pages.RouteSearchFragmentBuilderFactory.create(app.pages.RouteSearchFragmentFactory.getInstance()));
    ActivityMembersInjector.injectEventDateDetailPageItemBuilderProvider(instance, app.detail2.EventDateDetailBuilder_Factory.create(app.detail2.EventDateDetailPage_Factory.create()));
    ActivityMembersInjector.injectSimpleActionBuilderProvider(instance, app.action.SimpleActionBuilder_Factory.create(app.action.SimpleAction_Factory.create()));
    ActivityMembersInjector.injectUpdateDataPageItemBuilderProvider(instance, app.action.UpdateActionBuilder_Factory.create(app.action.UpdateAction_Factory.create(pageManagerProvider)));
    ActivityMembersInjector.injectWebViewPageItemBuilderProvider(instance, app.fragment2.RssNewsPageItemBuilderFactory_Factory.create(app.fragment2.RssNewsPageItem_Factory.create()));
    ActivityMembersInjector.injectTrademarksListPageItemBuilderProvider(instance, trademarks.TrademarkListBuilderFactory.create(trademarks.TrademarkListPresenterFactory.create(pageManagerProvider, sponsorBannerProvider)));
    ActivityMembersInjector.injectTwitterPageItemBuilderProvider(instance, app.fragment2.TwitterPageItemBuilder_Factory.create(app.fragment2.TwitterPageItem_Factory.create()));
    return instance;
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppModule appModule;

    private ApiModule apiModule;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(activityModule, appModule, apiModule);
    }
  }

  private static final class UpdateServiceInjectorImpl implements UpdateServiceInjector {
    private final DaggerAppComponent appComponent;

    private UpdateServiceInjectorImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(DataUpdateService service) {
      DataUpdateServiceInjector.injectRealm(service, appComponent.topicRealmProvider.get());
      DataUpdateServiceInjector.injectNewsRealm(service, appComponent.appRealmProvider.get());
      DataUpdateServiceInjector.injectUpdater(service, appComponent.updateManagerProvider.get());
    }
  }

  private static final class HostBindingImpl implements HostBinding {
    private final DaggerAppComponent appComponent;

    private HostBindingImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void bindActivity(ProfileSettingsActivity activity) {
      FavoriteAssigner.assignFavorite(activity, appComponent.favoriteSyncManagerProvider.get());
    }

    @Override
    public CallbackRegistry getRegistry() {
      return new CallbackRegistryImpl(appComponent);
    }
  }

  private static final class CallbackRegistryImpl implements CallbackRegistry {
    private final DaggerAppComponent appComponent;

    private CallbackRegistryImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void addSearchListener(EditionsGridFragment fragment) {
      EditionsGridInjector.setBaseUrl(fragment, appComponent.languageUrlProvider.get());
      EditionsGridInjector.setDataLoader(fragment, appComponent.pageManagerProvider.get());
      EditionsGridInjector.setWebLoader(fragment, appComponent.editionLoaderProvider.get());
    }

    @Override
    public void addBookmarkListener(ArticleFragment fragment) {
      ArticleInjector.setShareTitle(fragment, appComponent.languageUrlProvider.get());
    }

    @Override
    public void addMapListener(GMSolrarixFragment fragment) {
      solrarix.googlemaps.SolrarixInjector.injectSessionFactory(fragment, new solrarix.googlemaps.MapSessionFactoryImpl(appComponent.contextProvider));
      solrarix.googlemaps.SolrarixInjector.injectOverlayFactory(fragment, new solrarix.googlemaps.MapOverlayFactoryImpl());
      solrarix.googlemaps.SolrarixInjector.injectMarkerFactory(fragment, new solrarix.googlemaps.MarkerFactoryImpl());
      solrarix.googlemaps.SolrarixInjector.injectTrackFactory(fragment, new solrarix.googlemaps.TrackFactoryImpl());
    }
  }

  private static final class OptionalProviderImpl implements OptionalProvider {
    private final DaggerAppComponent appComponent;

    private final ClientFactory clientFactory;

    private OptionalProviderImpl(DaggerAppComponent appComponent, ClientFactory clientFactory) {
      this.appComponent = appComponent;
      this.clientFactory = clientFactory;
    }

    @Nullable
    @Override
    public KeyValueLookup getOptional() {
      return OptionalServiceFactory.provideOptionalService(clientFactory, appComponent.httpClientProvider.get(), appComponent.contextProvider);
    }
  }

  private static final class ScreenProviderImpl implements ScreenProvider {
    private final DetailPageModule detailPageModule;

    private final Provider<DetailBlockController<?>> detailBlockControllerProvider;

    private ScreenProviderImpl(DaggerAppComponent appComponent, DetailPageModule detailPageModule) {
      this.detailPageModule = detailPageModule;
      this.detailBlockControllerProvider = DoubleCheck.provider(CreateDetailPageStateFactory.create(detailPageModule));
    }

    @Override
    public DetailBlockController<?> getScreenSource() {
      return detailBlockControllerProvider.get();
    }

    @Override
    public ServiceScope getFactory() {
      return null;
    }
  }
}
