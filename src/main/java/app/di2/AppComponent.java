/*
 * Declares the application-wide object graph as an interface. Accessors hand out shared instances
 * such as the Context, OkHttpClient, FirebaseAnalytics, Realm instances and their configurations.
 * Single-argument void methods, the register, inject and bind methods, each take one object.
 * createPresenter and createScreen each take a module and return a narrower component, and
 * getActivityHost returns a HostBinding for activity-level binding. Several accessor names do not
 * match their return types, so rely on the declared type.
 */
package app.di2;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.favorites.FavoriteSyncManager;
import de.elmenex.messeapp.core.favorites.SubeventReminderService;
import de.elmenex.messeapp.core.magazine.webloader.EditionLoader;
import de.elmenex.messeapp.core.match.MatchRemoteDataSource;
import de.elmenex.messeapp.core.worker.NewDataCheckWorker;

import app.action.PageItemBubbler;
import app.action.PageManager;
import app.calendar.CalendarEventQuery;
import app.chat.ChatManager;
import app.chat.MatchErrorDialog;
import app.chat.ProfileStore;
import app.content.BasePageFragment;
import app.content.FragmentNavigator;
import app.di.context.IconProvider;
import app.di3.ActivityModule;
import app.di3.ClientFactory;
import app.di3.DetailPageModule;
import app.download.DownloadFilesTask;
import app.exhibitor.cells.BaseItemBinder;
import app.melnorio.MelnoRioParser;
import app.graph.RouteTask;
import app.graph.TopicDataProvider;
import app.list.AppointmentRepository;
import app.navigation.NavigationReceiver;
import app.navigation.RootItemProvider;
import app.news.NewsParser;
import app.news.NewsSourceUpdater;
import app.news.TwitterNewsUpdater;
import app.notify.NotificationHelper;
import app.realm2.RealmHolder;
import app.realm2.UserPreferences;
import app.routing2.RoutingDataUpdater;
import app.settings.SponsorBannerProvider;
import app.garteto.GarteToParser;
import app2.AppSettings;

import audio.AudioPlayer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import permissions.PermissionChecker;

import okhttp3.OkHttpClient;

import update.UpdateManager;

public interface AppComponent {

	PermissionChecker getTracker();

	UpdateServiceInjector getUpdater();

	AudioPlayer getAudioPlayer();

	/**
	 * Deprecated and nullable, so callers must handle a null result.
	 */
	@Deprecated
	@Nullable
	BasePageFragment getLegacyConfig();

	DownloadFilesTask getLocalizer();

	/**
	 * Nullable; callers must handle a missing typeface.
	 */
	@Nullable Typeface getTypeface();

	FirebaseAnalytics getAnalytics();

	void registerListenerD(NewsSourceUpdater listener);

	PageManager getUserStore();

	void registerTask(MelnoRioParser task);

	void registerTaskHandler(RoutingDataUpdater handler);

	void registerHandlerG(TwitterNewsUpdater handler);

	/**
	 * Nullable, so callers must check before using the activity.
	 */
	@Nullable
	BaseActivity getCurrentActivity();

	PageItemBubbler getSyncManager();

	void registerCallbackB(NewsParser callback);

	void registerObserver(GarteToParser observer);

	BaseItemBinder getImageLoader();

	RootItemProvider getPushService();

	drawer.DrawerItems getDrawerItems();

	ProfileStore getMessenger();

	MatchErrorDialog getBuildInfo();

	AppSettings appSettings();

	/**
	 * This method, getEvents and getFavoriteIds all return a Realm, next to three
	 * RealmConfiguration accessors, so choose by method rather than by type.
	 */
	Realm getQueries();

	@NonNull
	Context getContext();

	IconProvider getSettings();

	/**
	 * Takes a ClientFactory and returns an OptionalProvider whose lookup may be null.
	 */
	OptionalProvider createPresenter(ClientFactory ignore);

	/**
	 * The HostBinding binds a ProfileSettingsActivity and hands out the CallbackRegistry.
	 */
	HostBinding getActivityHost();

	void bindSession(PageManager pageManager);

	AppointmentRepository getLogger();

	NavigationReceiver getPushReceiver();

	FragmentNavigator getSearchIndex();

	RouteTask getRouter();

	RealmConfiguration getRealmConfig();

	RealmConfiguration getSharedRealm();

	RealmConfiguration getUserContentRealmConfig();

	RealmHolder getRealmHolder();

	Realm getEvents();

	TopicDataProvider getNetworkClient();

	SubeventReminderService.Scheduler getReminderService();

	NotificationHelper getNotificationHelper();
	
    /**
     * The only method here that takes a NewDataCheckWorker.
     */
    void injectWorker(NewDataCheckWorker worker);
	
	/**
	 * Takes a DetailPageModule and returns a ScreenProvider exposing a detail controller and its
	 * ServiceScope.
	 */
	ScreenProvider createScreen(DetailPageModule ctx);

	Realm getFavoriteIds();

	FavoriteSyncManager getFavorites();

	OkHttpClient getSession();

	MatchRemoteDataSource getMatchService();

	SponsorBannerProvider getLicense();

	UserPreferences getUserPrefs();

	String getFlavor();

	/** The content backend's base URL, which the update's sponsor graphics download from. */
	String getBackendUrl();

	UpdateManager getNavigator();

	ActivityModule getPreferences();

	EditionLoader getMagazineLoader();

	ChatManager getAdServer();

	CalendarEventQuery getAccountSettings();

	de.elmenex.messeapp.core.AppInitializer getAppInitializer();

	/** Keeps the launcher shortcuts in line with the current topic. */
	app.navigation.GarteTo garteTo();

	/** Switches the analytics tracking as the user's consent changes. */
	de.elmenex.messeapp.core.AnalyticsTracker analyticsTracker();

	Configuration getConfiguration();

	SyncComponent getSyncComponent();

	IdGenerator getIdGenerator();

	MatchConfig matchConfig();

	OptionsMenuHandler optionsMenuHandler();

	PageStack pageStack();

	RequestFactory requestFactory();

	ScreenTracker screenTracker();

	
}
