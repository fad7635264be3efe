/*
 * Lists news links from the argument mapper as cells showing only the link title. Tapping a cell
 * passes the link's type and parameters to the shared ActionHandler. The "show all" target is a
 * links list page filtered by entity type and related entity id, titled with the section title and
 * the entity name. The block's own behaviour is limited to these hooks, its title and its block
 * type.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.linkspage.LinksPageBuilder;
import app.links.NewsLink;
import app.list.BaseListFragment;
import app.listfields.LinkListSection;
import app.listfields.Section;
import app2.R;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.List;

public class LinkListBlock extends BlockListPage<LinkListSection, NewsLink> {

    public enum LinkListKey {
        ENTITY_NAME, LINKS_LIST, ENTITY_TYPE
    }

    private final EnumValueMapper<LinkListKey, Object> arguments;

    public LinkListBlock(EnumValueMapper<LinkListKey, Object> arguments) {
        this.arguments = arguments;
    }

    @Override
    protected int getCellLayoutId(NewsLink newsLink) {
        return R.layout.listItem;
    }

    @Override
    protected void onCellClick(View view, NewsLink item) {
        // Only the link's type and parameters reach the handler; the first argument is passed as
        // null.
        ActionHandler.instance.reactOnActionByKind(null, item.getType(), item.getParams());
    }

    @Override
    protected BaseListFragment<?> getShowAllTarget() {

        String entityName = (String) getValue(arguments, LinkListKey.ENTITY_NAME);
        // ENTITY_TYPE must hold a LinksPageBuilder.EntityType, or this cast throws.
        LinksPageBuilder.EntityType entityType = (LinksPageBuilder.EntityType) getValue(arguments, LinkListKey.ENTITY_TYPE);
        return getPageManager().linksListPageItem()
                .entityType(entityType)
                .relatedEntityId(entityId)
                .title(getSectionTitle(contentType), entityName)
                .build();
    }

    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType type) {
        return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_links", type));
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.LINK_LIST;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<NewsLink> getItems() {
        return (List<NewsLink>) getValue(arguments, LinkListKey.LINKS_LIST);
    }

    @Override
    protected void bindCell(View view, NewsLink linkItem) {
        TextView title = view.findViewById(R.id.itemTitle);
        TextView subTitle = view.findViewById(R.id.itemSubtitle);

        title.setText(linkItem.getTitle());
        // Each cell shows only the link title, so the subtitle is hidden.
        subTitle.setVisibility(View.GONE);
    }
}
