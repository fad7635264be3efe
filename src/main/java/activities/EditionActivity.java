/*
 * Page item that opens the annotated edition detail activity; its registration key is the
 * magazine-edition screen path followed by the editionId extra.
 */
package activities;

import app.fragment2.ActivityPageItem;
import app.ui.editions.AnnotatedEditionDetailActivity;

import javax.inject.Inject;

public class EditionActivity extends ActivityPageItem {

    @Inject
    EditionActivity() {
        setActivityClass2(AnnotatedEditionDetailActivity.class);
    }

    @Override
    protected String getRegistrationKey() {
        return de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath.MAGAZINE_EDITION + extras.getString("editionId");
    }
}
