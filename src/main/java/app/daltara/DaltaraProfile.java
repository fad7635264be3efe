/*
 * A profile named "Daltara" that supplies a new EventsFragment as BaseProfile's page manager.
 */
package app.daltara;

import app.EventsFragment;
import app.action.PageManager;
import app.di3.BaseProfile;

public class DaltaraProfile extends BaseProfile {
    @Override
    protected PageManager createPageManager() {
        return new EventsFragment();
    }

    @Override
    protected String getProfileName() {
        return "Daltara";
    }
}
