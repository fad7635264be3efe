package app.exhibitor.cells;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.PageManager;
import app.customentity.CustomEntity;
import app.list.EmptyState;

import app2.R;

/**
 * The custom entity list's rows (the branding's cell manager that the app module's default binder
 * names): the entity's title in the entity row layout; clicks, badges and actions as in
 * BaseItemBinder.
 */
public class CustomEntityCellManager extends BaseItemBinder {

    public CustomEntityCellManager(PageManager pageManager) {
        super(pageManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listItemEntity;
    }

    @Override
    public EmptyState getItemHeader() {
        return EmptyState.create();
    }

    @Override
    public void bind(@NonNull View view, @NonNull Object item) {
        ((TextView) view.findViewById(R.id.title)).setText(((CustomEntity) item).title);
        view.findViewById(R.id.subtitle).setVisibility(View.GONE);
        view.findViewById(R.id.image).setVisibility(View.GONE);
    }
}
