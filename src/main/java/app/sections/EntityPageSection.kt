/*
 * Shows the exhibitors from OrganizationSection data as a list section. Cell layout, binding and
 * clicks all go through one ExhibitorCellBinder. The binder is created lazily on first use,
 * together with a persistence helper built from the current activity's realms. onDestroy closes
 * that helper.
 */
package app.sections

import android.view.View
import app.action.PageItem
import app.exhibitor.cells.ExhibitorCellBinder
import app.exhibitor.cells.ExhibitorCellBinder.CellFlag
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import app2.App
import sections.ListSection

class EntityPageSection(
    key: String? = null,
    count: Int,
    val data: OrganizationSection.Data,
) : ListSection<Exhibitor>(key, count) {
    override val title: String = data.sectionTitle

    override val items: List<Exhibitor> = data.organizations

    override fun getNavigator(): PageItem {
        // The filter callback adjusts the builder before the title and context name are set and
        // the item is built.
        val pageItem = pageManager.exhibitorsListPageItem()
        data.organizationsListEntityTypeFilter.invoke(pageItem)
        return pageItem.withTitle(title, data.contextName).build()
    }

    override fun getCellLayoutFor(entity: Exhibitor): Int {
        return viewHelper.layoutId
    }

    /**
     * With no current activity both realms are null and are handed on as they are.
     */
    private val repository by lazy {
        val activity = App.component.getCurrentActivity()
        ExhibitorPersistenceHelper.builder().setRealm(activity?.getTopicRealm()).withUserContentRealm(activity?.getDefaultRealm()).build()
    }

    private val viewHelper by lazy { ExhibitorCellBinder(pageManager, repository).apply { addFlags(CellFlag.FAVORITE_ALWAYS_AS_BADGE, CellFlag.NO_OPTION) } }

    override fun onDestroy() {
        repository.close()
    }

    override fun bindCell(cellView: View, entity: Exhibitor) {
        viewHelper.bind(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: Exhibitor) {
        viewHelper.onClick(view, entity)
    }
}
