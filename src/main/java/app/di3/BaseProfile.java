package app.di3;

import app.action.PageManager;

/**
 * App module of a branded app: the profile supplies the app's page manager and names the app.
 */
public abstract class BaseProfile extends AppModule {

    protected abstract PageManager createPageManager();

    protected abstract String getProfileName();

    @Override
    protected PageManager providePageManager() {
        return createPageManager();
    }

    @Override
    protected String provideAppId() {
        return getProfileName();
    }
}
