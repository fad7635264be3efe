/*
 * Shows the block's news links as list cells whose only visible text is the link title. Show-all
 * opens a links page for the same entity, and tapping a row hands the link's type and target to
 * the action handler.
 */
package app.sections

import android.view.View
import android.widget.TextView
import app.action.PageItem
import app.links.NewsLink
import app.util.hide
import app2.R
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.view.BadgesLayout
import sections.ListSection

class LinksSection(
    id: String? = null,
    count: Int,
    private val data: LinksBlock.Data
) : ListSection<NewsLink>(id, count) {
    override val title = data.sectionTitle
    private val links = data.links

    override fun createViewHolder(view: View): ListSection.Holder {
        return ListSection.Holder(view)
    }

    override val items: List<NewsLink>
        get() = links

    /**
     * The show-all page is filtered by the block's entity type and related id, and is titled with
     * the section title plus the optional context name.
     */
    override fun getNavigator(): PageItem =
        pageManager.linksListPageItem()
            .entityType(data.entityType)
            .relatedEntityId(data.relatedEntityId)
            .title(title, data.contextName)
            .build()

    override fun bindCell(cellView: View, entity: NewsLink) {
        val titleTv = cellView.findViewById<TextView>(R.id.item_title)
        val abstractTv = cellView.findViewById<TextView>(R.id.item_abstract)
        val badgesLayout = cellView.findViewById<BadgesLayout>(R.id.badges_layout)

        titleTv.text = entity.title
        abstractTv.hide()
        badgesLayout.hide()
    }

    override fun onCellClicked(view: View, entity: NewsLink) {
        // No view or context is passed as the first argument, so dispatch depends only on the
        // link's kind and target.
        ActionHandler.reactOnActionByKind(null, entity.getType(), entity.getTarget())
    }

    override fun getCellLayoutFor(entity: NewsLink) = R.layout.view_section_item_list_cell_f2f4_f1f1
}
