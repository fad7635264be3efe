/*
 * Shows entrance and exit gate pickers for one date as two tabs, opening on the tab that matches
 * initGateType.
 */
package app.routing

import app.action.PageItem
import app.action.PageItemBuilder
import app.pages.GatePickerIntent.GateType
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import java.util.Date
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

@EFragment(resName = "tabbed_viewpager")
open class RoutingPagerFragment : ViewPagerFragment() {

    /**
     * Decides only the tab opened first; both tabs are always built.
     */
    @FragmentArg
    protected lateinit var initGateType: GateType

    /**
     * Passed unchanged to both pages, so entrance and exit refer to the same day.
     */
    @FragmentArg
    protected lateinit var date: Date

    /**
     * Two pages of the same picker for the same date: index 0 lists entrances and index 1 lists
     * exits, matching currentPosition.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        return listOf(
            pageManager
                .routingGatePageItem()
                .setGateType(GateType.ENTRANCE)
                .setDate(date)
                .withTitleRes(R.string.tab_entry),
            pageManager
                .routingGatePageItem()
                .setGateType(GateType.EXIT)
                .setDate(date)
                .withTitleRes(R.string.tab_exit))
    }

    /**
     * Exhaustive over GateType with no else branch, so adding a gate type requires a position
     * here.
     */
    override val currentPosition: Int get() {
        return when (initGateType) {
            GateType.ENTRANCE -> 0
            GateType.EXIT -> 1
        }
    }

    override val tabLayoutResId: Int get() {
        return R.id.tabLayout
    }

    override fun getViewPagerResId(): Int {
        return R.id.viewPager
    }
}
