package categories;

import android.view.View;

import app.action.PageManager;
import app.badge.Category;
import app.categories2.CategoryListPresenter;
import app.categories2.SelectionMode;
import app.settings.SponsorBannerProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Category list page that can also let the user pick categories. In a selection mode a tap
 * toggles the category's id in selectedCategoryIds and marks its cell selected, instead of
 * opening the category.
 */
public class CategoryPageItem extends CategoryListPresenter {

    private SelectionMode selectionMode = SelectionMode.DEFAULT;
    private final Set<String> selectedCategoryIds = new HashSet<>();

    @Inject
    public CategoryPageItem(PageManager pageManager, SponsorBannerProvider bannerProvider) {
        super(pageManager, bannerProvider);
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Replaces the selection; null clears it.
     */
    public void setSelectedCategoryIds(Collection<String> ids) {
        selectedCategoryIds.clear();
        if (ids != null) {
            selectedCategoryIds.addAll(ids);
        }
    }

    public Set<String> getSelectedCategoryIds() {
        return selectedCategoryIds;
    }

    private boolean isSelecting() {
        return selectionMode != SelectionMode.DEFAULT;
    }

    @Override
    public void bindView(View v, Category t) {
        super.bindView(v, t);
        v.setSelected(isSelecting() && selectedCategoryIds.contains(t.getId()));
    }

    @Override
    public void onItemClick(View view, Category item) {
        if (!isSelecting()) {
            super.onItemClick(view, item);
            return;
        }
        String id = item.getId();
        if (!selectedCategoryIds.remove(id)) {
            selectedCategoryIds.add(id);
        }
        view.setSelected(selectedCategoryIds.contains(id));
    }
}
