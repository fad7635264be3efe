package app.fragment2;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.SettingsFragment_;

import javax.inject.Inject;

/**
 * Page item whose fragment is always a new SettingsFragment_. It provides no registration
 * key.
 */
public class FragmentPageItem extends PageItem {

    @Inject
    FragmentPageItem() {
        // only injectable package local
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected Fragment buildFragment() {
        return SettingsFragment_.builder().build();
    }
}
