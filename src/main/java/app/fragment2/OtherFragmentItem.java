/*
 * Page item whose buildFragment returns a new PlaceholderFragment on every call and whose
 * registration key is null. Dagger creates it through its @Inject constructor.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import app.action.PageItem;
import app.content.PlaceholderFragment;

public class OtherFragmentItem extends PageItem {
    @Inject
    OtherFragmentItem() {
    }
    @Override
    protected Fragment buildFragment() {
        return new PlaceholderFragment();
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }
}
