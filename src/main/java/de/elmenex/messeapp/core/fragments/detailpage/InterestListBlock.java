/*
 * Lists the interest categories from the argument mapper as cells showing only the category name;
 * clicking a cell has no effect. The "show all" target is a MATCH-type categories list page for
 * the current entity, titled with the section title and the entity name. Apart from the title and
 * block type, these list hooks are all this block defines on top of BlockListPage.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app.badge.Category;
import app.badge.CategoryType;
import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.list.BaseListFragment;
import app.listfields.InterestListSection;
import app.listfields.Section;
import app2.R;
import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.List;

public class InterestListBlock extends BlockListPage<InterestListSection, Category> {

    public enum InterestListKey {
        ENTITY_NAME, INTEREST_LIST
    }

    private final EnumValueMapper<InterestListKey, Object> arguments;

    public InterestListBlock(EnumValueMapper<InterestListKey, Object> arguments) {
        this.arguments = arguments;
    }

    @Override
    protected int getCellLayoutId(Category category) {
        return R.layout.listItem;
    }

    @Override
    protected void onCellClick(View view, Category listItem) {
    }

    @Override
    protected BaseListFragment<?> getShowAllTarget() {
        String entityName = (String) getValue(arguments, InterestListKey.ENTITY_NAME);
        // entityId and contentType come from the base block; the entity name is only used in the
        // page title.
        return getPageManager().categoriesListPageItem().setCategoryType(CategoryType.MATCH)
                .setCategorizedItemId(entityId)
                .withTitle(getSectionTitle(contentType), entityName)
                .build();
    }

    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType detailType) {
        return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_interests", detailType));
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.INTEREST_LIST;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<Category> getItems() {
        // Returns the mapper's value as is, so this may be null.
        return (List<Category>) getValue(arguments, InterestListKey.INTEREST_LIST);
    }

    @Override
    protected void bindCell(View view, Category category) {

        TextView title = view.findViewById(R.id.itemTitle);
        TextView subtitle = view.findViewById(R.id.itemSubtitle);

        title.setText(category.getName());
        // Each cell shows only the category name, so the subtitle is hidden.
        subtitle.setVisibility(View.GONE);
    }
}
