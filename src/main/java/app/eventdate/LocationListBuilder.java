/*
 * Builder for LocationList that adds only a default title from the location list string resource.
 * The filter setters come from ListBuilder.
 */
package app.eventdate;

import androidx.annotation.NonNull;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class LocationListBuilder extends ListBuilder<LocationListBuilder, LocationList> {


    @Inject
    LocationListBuilder(Provider<LocationList> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.location_list_title);
    }
}
