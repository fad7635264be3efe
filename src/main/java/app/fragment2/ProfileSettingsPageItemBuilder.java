/*
 * Adds nothing to PageItemBuilder, because ProfileSettingsPageItem configures its target and title
 * itself.
 */
package app.fragment2;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ProfileSettingsPageItemBuilder
        extends PageItemBuilder<ProfileSettingsPageItemBuilder, ProfileSettingsPageItem> {

    @Inject
    public ProfileSettingsPageItemBuilder(Provider<ProfileSettingsPageItem> item) {
        super(item);
    }

}
