/*
 * Binds a Stand to a single-label link row and can open the hall map with that stand marked, using
 * the injected PageManager.
 */
package app.exhibitor.cells;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.PageManager;
import app.data2.Stand;

import app2.R;

public class LinkItemBinder implements ItemBinder<Stand> {

    private PageManager app;

    public LinkItemBinder(PageManager app) {
        this.app = app;
    }

    @Override
    public int getLayoutId() {
        return R.layout.linkItem;
    }

    public void fillItem(@NonNull final View view, @NonNull final Stand entity) {
        final TextView title = view.findViewById(R.id.label);
        title.setText(entity.getDisplayName());
    }

    /**
     * Not called by bind. The map page is built from the stand's hall id, with the stand's own id
     * as the marked stand.
     */
    public void openNavigation(@NonNull final View view, @NonNull final Stand entity) {
        app.solrarixPageItem().setHallName(entity.getHall().getHallId()).setMarkedStandName(entity.getId()).build().open();
    }

    @Override
    public void bind(@NonNull final View view, @NonNull final Stand entity) {
        fillItem(view, entity);
    }
}
