/*
 * A Dagger Factory for UpdateManager: the constructor or create() stores eight providers, and each
 * get() resolves just the AppSettings provider and passes the result, with the other seven
 * providers untouched, to newInstance, which calls the UpdateManager constructor in the same
 * argument order. Nothing is cached, so two get() calls give two managers and may give them
 * different settings objects.
 */
package update;

import android.content.Context;

import app.download.Downloader;
import app2.AppSettings;
import dagger.internal.Factory;
import de.elmenex.messeapp.core.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.update.json.JsonWebservice;
import de.elmenex.messeapp.core.update.xml.XmlWebservice;
import io.realm.Realm;

import javax.inject.Provider;

/**
 * Each get() builds a new UpdateManager; the settings are read from their provider at that moment,
 * the other dependencies are handed on as providers.
 */
public final class UpdateManagerFactory implements Factory<UpdateManager> {
    /**
     * Of the eight providers, only settingsProvider is ever called in this class.
     */
    private final Provider<Context> contextProvider;

    private final Provider<Realm> realmProvider;

    private final Provider<AppSettings> settingsProvider;

    private final Provider<Downloader> downloaderProvider;

    private final Provider<UpdateTransaction> updaterProvider;

    private final Provider<JsonWebservice> jsonWebserviceProvider;

    private final Provider<JsonS3Webservice> s3JsonWebserviceProvider;

    private final Provider<XmlWebservice> xmlWebserviceProvider;

    /**
     * Storing the providers calls none of them, so creating the factory builds no Context, Realm
     * or webservice.
     */
    public UpdateManagerFactory(Provider<Context> contextProvider, Provider<Realm> realmProvider,
            Provider<AppSettings> settingsProvider, Provider<Downloader> downloaderProvider,
            Provider<UpdateTransaction> updaterProvider, Provider<JsonWebservice> jsonWebserviceProvider,
            Provider<JsonS3Webservice> s3JsonWebserviceProvider, Provider<XmlWebservice> xmlWebserviceProvider) {
        this.contextProvider = contextProvider;
        this.realmProvider = realmProvider;
        this.settingsProvider = settingsProvider;
        this.downloaderProvider = downloaderProvider;
        this.updaterProvider = updaterProvider;
        this.jsonWebserviceProvider = jsonWebserviceProvider;
        this.s3JsonWebserviceProvider = s3JsonWebserviceProvider;
        this.xmlWebserviceProvider = xmlWebserviceProvider;
    }

    @Override
    public UpdateManager get() {
        // Resolving settings here means a change to what settingsProvider returns reaches the next
        // manager built, not the ones already built.
        return newInstance(contextProvider, realmProvider, settingsProvider.get(), downloaderProvider,
                updaterProvider, jsonWebserviceProvider, s3JsonWebserviceProvider, xmlWebserviceProvider);
    }

    /**
     * Gives the same factory as the constructor with these arguments.
     */
    public static UpdateManagerFactory create(Provider<Context> contextProvider, Provider<Realm> realmProvider,
            Provider<AppSettings> settingsProvider, Provider<Downloader> downloaderProvider,
            Provider<UpdateTransaction> updaterProvider, Provider<JsonWebservice> jsonWebserviceProvider,
            Provider<JsonS3Webservice> s3JsonWebserviceProvider, Provider<XmlWebservice> xmlWebserviceProvider) {
        return new UpdateManagerFactory(contextProvider, realmProvider, settingsProvider, downloaderProvider,
                updaterProvider, jsonWebserviceProvider, s3JsonWebserviceProvider, xmlWebserviceProvider);
    }

    /**
     * Takes AppSettings itself rather than its provider, so a caller that already has a settings
     * object can build a manager without a provider for it; the other arguments are passed through
     * unchanged.
     */
    public static UpdateManager newInstance(Provider<Context> contextProvider, Provider<Realm> realmProvider,
            AppSettings settings, Provider<Downloader> downloaderProvider, Provider<UpdateTransaction> updaterProvider,
            Provider<JsonWebservice> jsonWebserviceProvider, Provider<JsonS3Webservice> s3JsonWebserviceProvider,
            Provider<XmlWebservice> xmlWebserviceProvider) {
        return new UpdateManager(contextProvider, realmProvider, settings, downloaderProvider, updaterProvider,
                jsonWebserviceProvider, s3JsonWebserviceProvider, xmlWebserviceProvider);
    }
}
