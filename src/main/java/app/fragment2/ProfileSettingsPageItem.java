/*
 * ActivityPageItem whose constructor marks it as requiring a match, targets
 * ProfileSettingsActivity_ and takes its title from a string resource.
 */
package app.fragment2;

import de.elmenex.messeapp.core.activities.ProfileSettingsActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app2.R;

import javax.inject.Inject;

public class ProfileSettingsPageItem extends ActivityPageItem {

    @Inject
    public ProfileSettingsPageItem() {
        setRequiresMatch(true);
        setActivityClass2(ProfileSettingsActivity_.class);
        setTitle(CoreUtils.getString(R.string.profileSettingsTitle));
    }

}
