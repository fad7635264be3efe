package de.elmenex.messeapp.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's current locale (the process default) to a context's resources, so that
 * activities, services and the application resolve their resources in that language.
 */
public final class LocaleManager {

    private LocaleManager() {
    }

    /**
     * Returns a context whose configuration carries the current locale. The given context's own
     * resources are updated too, for callers that keep using it.
     */
    public static Context applyLocale(Context context) {
        Locale locale = Locale.getDefault();
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if (locale.equals(config.locale)) {
            return context;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
