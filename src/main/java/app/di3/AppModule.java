/*
 * Creates the app-wide objects, most of them protected so a subclass can replace them. Several
 * return null or empty results: no typeface, no app id, a push interest list that is always empty,
 * and an item binder and searchable list that do nothing. Three Realm configurations allow writes
 * on the UI thread. Two of them sit directly under the files dir path and are named default.realm
 * and user_content.realm. The third is also named default.realm but sits in a folder named after
 * the app id inside the app's files dir.
 */
package app.di3;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.action.PageManager;
import app.chat.MatchErrorDialog;
import app.chat.PushInterestsProvider;
import app.customentity.CustomEntity;
import app.exhibitor.cells.BaseItemBinder;
import app.ralnezo.AbstractSearchableList;
import news.NewsSource;
import app.list.AppointmentRepository;
import app.navigation.RootItemProvider;
import app.realm2.RealmHolder;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.ui.list.QueryColumns;
import app2.App;
import app2.AppSettings;
import app2.CustomNavigationValueProvider;
import app2.StorageConfig;

import banners.BannerDelegate;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.CoreApplication;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.favorites.ReminderImpl;
import de.elmenex.messeapp.core.favorites.SubeventReminderService;
import de.elmenex.messeapp.core.realm.module.DefaultRealmModule;
import de.elmenex.messeapp.core.realm.module.UserContentRealmModule;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.functions.Function;
import migration.DefaultRealmMigration;
import migration.UserContentRealmMigration;
import core.Closeable2;
import app.list.EmptyState;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppModule {
    @Nullable
    protected Typeface provideTypeface() {
        return null;
    }

    protected PageManager providePageManager() {
        return new PageManager();
    }

    /**
     * The Realm providers are passed on unresolved, so the repository decides when to open each
     * Realm.
     */
    protected AppointmentRepository provideAppointmentRepository(PageManager pageManager, Provider<io.realm.Realm> realm, Provider<io.realm.Realm> userContentRealm) {
        return new AppointmentRepository(pageManager, realm, userContentRealm);
    }

    /**
     * RealmHolder takes Realm instances that are already open, unlike the repository, which takes
     * providers.
     */
    RealmHolder provideRealmHolder(io.realm.Realm realm, io.realm.Realm userContentRealm) {
        return new RealmHolder(realm, userContentRealm);
    }

    SponsorBannerProvider provideSponsorBannerProvider(PageManager pageManager) {
        return new SponsorBannerProvider(pageManager);
    }

    protected String provideAppId() {
        return null;
    }

    protected RootItemProvider provideRootItemProvider(CustomNavigationValueProvider valueProvider, Provider<BaseActivity> activity) {
        return new RootItemProvider(valueProvider, activity);
    }

    protected SubeventReminderService.Reminder provideSubeventReminder() {
        return new ReminderImpl();
    }

    protected MatchErrorDialog provideMatchErrorDialog() {
        return new MatchErrorDialog();
    }

    protected CustomNavigationValueProvider provideCustomNavigationValueProvider(AppSettings settings) {
        return new CustomNavigationValueProvider(settings);
    }

    /**
     * Realm.getInstance opens an instance for the calling thread, and the caller must close it.
     */
    io.realm.Realm provideFilesDirRealm(io.realm.RealmConfiguration filesDirRealmConfiguration) {
        return io.realm.Realm.getInstance(filesDirRealmConfiguration);
    }

    /**
     * Files-dir copy of the default schema, with the same module, migration and schema version 48
     * as the app Realm, but stored directly under CoreUtils.getFilesDirPath().
     */
    io.realm.RealmConfiguration provideFilesDirRealmConfiguration(DefaultRealmMigration migration) {
        return new io.realm.RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .directory(new File(CoreUtils.getFilesDirPath()))
                .name("default.realm")
                .modules(new DefaultRealmModule())
                .schemaVersion(48L)
                .migration(migration)
                .build();
    }

    io.realm.Realm provideUserContentRealm(io.realm.RealmConfiguration ucdRealmConfiguration) {
        return io.realm.Realm.getInstance(ucdRealmConfiguration);
    }

    /**
     * Kept apart from default.realm, with its own module, migration and schema version 6, so its
     * schema changes separately from the default one.
     */
    io.realm.RealmConfiguration provideUserContentRealmConfiguration(UserContentRealmMigration migration) {
        return new io.realm.RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .directory(new File(CoreUtils.getFilesDirPath()))
                .name("user_content.realm")
                .modules(new UserContentRealmModule())
                .schemaVersion(6L)
                .migration(migration)
                .build();
    }

    io.realm.Realm provideRealm(io.realm.RealmConfiguration realmConfiguration) {
        return io.realm.Realm.getInstance(realmConfiguration);
    }

    /**
     * Same file name as the files-dir configuration but in a per-app folder, so each app id gets
     * its own database; App.instance and AppConfig must be ready before this runs.
     */
    io.realm.RealmConfiguration provideAppRealmConfiguration(DefaultRealmMigration migration) {
        return new io.realm.RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .directory(new File(App.instance.getFilesDir(), AppConfig.getInstance().appId))
                .name("default.realm")
                .modules(new DefaultRealmModule())
                .schemaVersion(48L)
                .migration(migration)
                .build();
    }

    protected BaseItemBinder provideCustomEntityItemBinder(PageManager pageManager) {
        // The binder logs a warning for each item and reports layout id 0, an empty header and no
        // excluded ids; the method is protected so a subclass can supply a working binder.
        return new BaseItemBinder(pageManager) {
            @Override
            public void bind(@NotNull View view, @NotNull Object item) {
                // Every item is cast to CustomEntity, so any other item type throws
                // ClassCastException.
                bindEntity(view, (CustomEntity) item);
            }

            @Override
            public EmptyState getItemHeader() {
                return EmptyState.create();
            }

            public void bindEntity(@NotNull View view, @NotNull CustomEntity entity) {
                Log.w(BaseItemBinder.TAG, "CustomEntityCellManager not implemented.");
            }

            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            public Set<Integer> getExcludedIds() {
                return Collections.emptySet();
            }
        };
    }

    /**
     * Reads the storage config from the settings object rather than building one.
     */
    StorageConfig provideStorageConfig(AppSettings settings) {
        return settings.getStorageConfig();
    }

    FirebaseAnalytics provideFirebaseAnalytics(CoreApplication application) {
        return FirebaseAnalytics.getInstance(application);
    }

    protected PushInterestsProvider providePushInterestsProvider() {
        // The provider's single method returns an empty list for every call.
        return Collections::emptyList;
    }

    /**
     * Returns the given sponsor banner provider itself as the BannerDelegate; no wrapper is built.
     */
    BannerDelegate provideBannerDelegate(SponsorBannerProvider sponsorBannerProvider) {
        return sponsorBannerProvider;
    }

    NewsSource provideNativeNewsSource() {
        // Marked by the source id nativeNews and the NATIVE type, with the name left empty.
        NewsSource nativeNewsSource = new NewsSource("nativeNews");
        nativeNewsSource.setType(NewsSource.Type2.NATIVE);
        nativeNewsSource.setName("");
        return nativeNewsSource;
    }

    protected AbstractSearchableList provideSearchableList(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider, BaseItemBinder baseItemBinder) {
        // The list store, value mapper and sort order all return null; the method is protected so
        // a subclass can return a working list.
        return new AbstractSearchableList(pageManager, sponsorBannerProvider, baseItemBinder) {
            @Override
            protected RealmResultList<? extends io.realm.RealmObject, ? extends Closeable2> getListStore() {
                return null;
            }

            @Override
            protected Function<CustomEntity, String> createValueMapper() {
                return null;
            }

            @Override
            protected QueryColumns createSortOrder() {
                return null;
            }
        };
    }

    AppSettings provideAppSettings() {
        return new AppSettings();
    }

}
