/*
 * Supplies the branding-specific values that CoreApplication asks for through overridden hooks.
 * These are the configuration built from a Context, DaltaraProfile as the app module, two
 * generated activity subclasses to start, the supported languages as startup topics, a fixed app
 * key and a test-mode flag that is off. No hook keeps state here, and the two factory hooks build
 * a new object on every call.
 */
package de.elmenex.daltara12;

import android.content.Context;

import app.AppSettings;
import app.SupportedLanguages;
import app.activity.DashboardActivity;
import app.activity.LaunchActivity;
import app.daltara.DaltaraProfile;
import app.di3.AppModule;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.CoreApplication;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Diese Klasse wird von der Applikation verwendet, um Branding spezifische Daten zu laden.
 */
public class BrandingApplication extends CoreApplication {

//---------------------------------------------------------------------------------------------------------------------------------------------
//  Methoden
//---------------------------------------------------------------------------------------------------------------------------------------------

    @NotNull
    @Override
    protected AppConfig createConfig(@NotNull Context context) {

        // A new AppSettings is built from the given context each time this is called.
        return new AppSettings(context);
    }

    @NotNull
    @Override
    protected AppModule getAppModule() {

        // DaltaraProfile is handed back as the app module, so it has to satisfy the declared
        // AppModule return type.
        return new DaltaraProfile();
    }

    @NotNull
    @Override
    public Class<? extends DashboardActivity> getWorkerClass() {

        // The generated underscore subclass is returned rather than its superclass, so the
        // view-change wiring in that subclass runs.
        return BrandingDashboardActivity_.class;
    }

    @NotNull
    @Override
    public Class<? extends LaunchActivity> getMigrationClass() {

        // Also the generated subclass, whose onCreate inflates the topic switcher layout.
        return BrandingGarteToActivity_.class;
    }

    @NotNull
    @Override
    public Collection<String> getStartupTopics() {

        // The supported-language collection is handed over as it is, so startup topics are exactly
        // those languages.
        return SupportedLanguages.SUPPORTED_LANGUAGES;
    }

    @NotNull
    @Override
    public String getAppKey() {

        return "de";
    }

    @Override
    public boolean isTestMode() {

        // Fixed to false for this build.
        return false;
    }
}
