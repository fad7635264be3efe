/*
 * Sets up an exhibitor list page. It takes the default title from the string resources, routes
 * filter into the search text, and in build copies its filters, sort settings, search text and
 * query modifiers onto the controller made by the base builder.
 */
package app.exhibitor.list;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app2.R;

import javax.inject.Inject;
import javax.inject.Provider;

public class ExhibitorsListPageItemBuilder extends FilterableListBuilder<ExhibitorsListPageItemBuilder, ExhibitorListController> {

    @Inject
    ExhibitorsListPageItemBuilder(Provider<ExhibitorListController> controllerSupplier) {
        super(controllerSupplier);
    }

    @Override
    protected @NonNull
    String getDefaultTitle() {
        return CoreUtils.getString(R.string.exhibitors_title);
    }

    /** The navigation's filter is the list's search text, which build hands on as the filter key. */
    @Override
    public ExhibitorsListPageItemBuilder filter(String filterKey) {
        return withSearchText(filterKey);
    }

    /**
     * The sort key and sort argument become the planning state. All of these values must be set
     * before the controller's initialize, which reads the filters, consumers and planning mode.
     */
    @NonNull
    @Override
    public ExhibitorListController build() {
        final ExhibitorListController result = super.build();
        result.setFilters(this.filters);
        result.setPlanningState(this.sortKey, this.sortArgument);
        result.setFilterKey(this.searchText);
        result.setConsumers(this.queryModifiers);
        return result;
    }
}
