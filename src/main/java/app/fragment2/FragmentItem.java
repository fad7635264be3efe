/*
 * Page item whose buildFragment returns a new AnalyticsFragment on every call and whose
 * registration key is null. Dagger creates it through its @Inject constructor.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import app.action.PageItem;
import app.content.AnalyticsFragment;

public class FragmentItem extends PageItem {
    @Inject
    FragmentItem() {
    }

    @Override
    protected Fragment buildFragment() {
        return new AnalyticsFragment();
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }
}
