/*
 * Binds hall rows that show the hall title and, on a tap, open a follow-up page filtered to that
 * hall. The page opened depends on the mode given to setMode, and the hall id is passed along with
 * the filter ids and hall filter set beforehand. The setters only store values, so they must be
 * called before a click for the page to receive them.
 */
package app.exhibitor.cells;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.PageManager;
import app.badge.CategoryType;
import app.data2.Hall;
import app2.R;

public class ActionCellBinder implements ItemBinder<Hall> {

    @Override
    public int getLayoutId() {
        return R.layout.listItemAction;
    }

    public enum ActionType {
        EXHIBITORS,
        SOLRARIX,
        STAND_BINDINGS,
        CATEGORIES
    }

    // ==== MEMBERS ====

    private PageManager navigator;

    /**
     * Chooses the branch in onClick. It stays null until setMode is called, and switching on a
     * null enum throws NullPointerException, so it must be set before any click.
     */
    private ActionType mode;

    /**
     * Passed as the category ids to the exhibitors, stand bindings and categories pages. It is
     * null if setFilterIds was never called.
     */
    private String[] filterIds;

    /**
     * Used only in SOLRARIX mode, where it is handed to setSelectedDayId while the hall id goes to
     * setHallName.
     */
    private String hallFilter;

    public ActionCellBinder(PageManager navigator) {
        this.navigator = navigator;
    }

    @Override
    public void bind(@NonNull View view, Hall object) {
        TextView titleView = view.findViewById(R.id.label);
        titleView.setText(object.getTitle());
    }

    @Override
    public void onClick(@NonNull View view, Hall object) {
        switch (mode) {
            case EXHIBITORS:
                navigator.exhibitorsListPageItem()
                        .withHallIds(object.getId())
                        .withTitle(object.getTitle())
                        .withCategoryIds(filterIds)
                        .build().open();
                break;
            case SOLRARIX:
                navigator.solrarixPageItem().setHallName(object.getId()).setSelectedDayId(hallFilter).build().open();
                break;
            case STAND_BINDINGS:
                navigator.standBindingsListPageItem().withHallIds(object.getId()).withCategoryIds(filterIds).build().open();
                break;
            // categories
            case CATEGORIES:
                navigator.categoriesListPageItem()
                    .setHallIds(object.getId())
                    .withTitle(object.getTitle())
                    .setCategoryIds(filterIds)
                    .setCategoryType(CategoryType.EXHIBITOR)
                .build()
                .open();
            break;
        }
    }

    public void setFilterIds(final String[] filterIds) {
        this.filterIds = filterIds;
    }

    public void setMode(ActionType mode) {
        this.mode = mode;
    }

    public void setHallFilter(final String hallFilter) {
        this.hallFilter = hallFilter;
    }
}
