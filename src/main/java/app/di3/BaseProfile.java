package app.di3;

import app.action.PageManager;
import app.exhibitor.cells.BaseItemBinder;
import app.exhibitor.cells.CustomEntityCellManager;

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

    /** The branding's custom entity rows (the default binder has no layout). */
    @Override
    protected BaseItemBinder provideCustomEntityItemBinder(PageManager pageManager) {
        return new CustomEntityCellManager(pageManager);
    }
}
