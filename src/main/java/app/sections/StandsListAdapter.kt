/*
 * Lists stand bindings as a list section. Each cell shows the stand title, shows a binding-type
 * subtitle when maps are enabled, and shows category badges unless the section was built for a
 * single category. Clicking a cell opens the map page for the stand's hall with the stand marked.
 * The navigator opens the full stands list, restricted to the stands of this section's items.
 */
package app.sections

import android.view.View
import android.widget.TextView
import app.badge.Category
import app.badge.RealmBaseModel
import app.data2.BindingType
import app.data2.StandBinding
import app.list.StandListFragment as StandsList
import app.util.hide
import app.util.show
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import sections.ListSection

class StandsListAdapter(
        id: String? = null,
        heightDp: Int,
        private val stand: Category?,
        val data: StandSectionBuilder.Data)
    : ListSection<StandBinding>(id, heightDp) {

    override fun createViewHolder(view: View): ListSection.Holder = ListSection.Holder(view)

    /**
     * A given category's name replaces the section title. Without a category, the data's title is
     * used.
     */
    override val title = stand?.name ?: data.sectionTitle
    override val items = data.standBindings

    override fun bindCell(cellView: View, entity: StandBinding) {
        val titleView = cellView.findViewById<TextView>(R.id.cell_title)
        val subtitleView = cellView.findViewById<TextView>(R.id.cell_subtitle)

        titleView.text = entity.stand.title

        // Visibility is set on every bind in both branches. With maps on, a binding type other
        // than the three listed leaves the subtitle text as it was.
        if (AppConfig.getInstance().showMaps) {
            show(subtitleView)
            when (entity.bindingType) {
                BindingType.MAIN -> subtitleView.text = CoreUtils.getString(R.string.stand_binding_main)
                BindingType.SECONDARY -> subtitleView.text = CoreUtils.getString(R.string.stand_binding_secondary)
                BindingType.SPECIAL -> subtitleView.text = CoreUtils.getString(R.string.stand_binding_special)
                else -> {}
            }
        } else {
            hide(subtitleView)
        }

        // Badges are drawn only for ungrouped sections; when a category is given, the badge
        // container is left untouched here.
        if (stand == null) {
            bindBadges(cellView, entity)
        }
    }

    override fun onCellClicked(view: View, entity: StandBinding) {
        val page = pageManager.solrarixPageItem()
            .setHallName(entity.stand.hall.id)
            .setMarkedStandName(entity.stand.id)
            .build()
        page.showCurrentPage()
    }

    override fun getCellLayoutFor(entity: StandBinding): Int {
        return R.layout.stand_list_cell
    }

    override fun getNavigator(): StandsList {
        val builder = pageManager.standsListPageItem().apply { data.standListEntityTypeFilter(this) }
        // The full page lists the stands of this section's bindings (one category's stands when grouped).
        return builder.withStandIds(*items.map { it.stand?.id }.toTypedArray()).withTitle(title, data.contextName).build()
    }

    private fun bindBadges(view: View, standBinding: StandBinding) {
        val badgesLayout = view.findViewById<BadgesLayout>(R.id.badges_container)
        // Cleared first so that badges from an earlier bind of this view do not pile up.
        badgesLayout.removeAllViews()

        val primaries = ArrayList<RealmBaseModel>()
        val secondaries = ArrayList<RealmBaseModel>()

        // Categories are visited in short-name order, so within each kind badges are added in that
        // order. Categories without a badge, and badges that are neither primary nor secondary,
        // are skipped.
        for(categoryBinding in standBinding.items.sortedWith(StandsComparator())) {
            val baseModel = categoryBinding.category.badge ?: continue
            when (baseModel.getType()) {
                RealmBaseModel.ItemType.PRIMARY -> primaries.add(baseModel)
               RealmBaseModel.ItemType.SECONDARY -> secondaries.add(baseModel)
                else -> {}
            }
        }

        // primary badges may show an image, secondary badges are always text
        for (baseModel in primaries) {
            val attachment = baseModel.attachment
            if (attachment == null) {
                badgesLayout.addTextBadge(baseModel.subtitle, baseModel.priority, baseModel.level, baseModel.groupId)
            } else {
                badgesLayout.addImageBadge(attachment.path, baseModel.level, baseModel.groupId)
            }
        }
        // Secondaries are added after all primaries. For example, sorted categories a (secondary)
        // and b (primary) produce badge b first, then a.
        for (baseModel in secondaries) {
            badgesLayout.addTextBadge(baseModel.subtitle, baseModel.priority, baseModel.level, baseModel.groupId)
        }
    }

}
