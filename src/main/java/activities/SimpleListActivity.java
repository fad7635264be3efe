/*
 * Page item that opens the annotated article pager activity and reports no registration key;
 * ActivityBuilder supplies its extras.
 */
package activities;

import app.fragment2.ActivityPageItem;
import app.ui.editions.AnnotatedArticlePagerActivity;

import javax.inject.Inject;

public class SimpleListActivity extends ActivityPageItem {

    @Inject
    SimpleListActivity() {
        setActivityClass2(AnnotatedArticlePagerActivity.class);
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }
}
