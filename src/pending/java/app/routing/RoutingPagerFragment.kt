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

    @FragmentArg
    protected lateinit var initGateType: GateType

    @FragmentArg
    protected lateinit var date: Date

    /**
     * Two pages of the same picker for the same date: index 0 lists entrances and index 1 lists
     * exits, matching getCurrentPosition.
     */
    override suspend fun loadPageItemBuilders(): List<PageItemBuilder<*, out PageItem>>? {
        return listOf(
            pageManager
                .gatePickerPageItemBuilder
                .setGateType(GateType.ENTRANCE)
                .setDate(date)
                .withTitleRes(R.string.tab_entry),
            pageManager
                .gatePickerPageItemBuilder
                .setGateType(GateType.EXIT)
                .setDate(date)
                .withTitleRes(R.string.tab_exit))
    }

    /**
     * Opens on the tab of the requested gate type. The when is exhaustive, so a new GateType must
     * be mapped here.
     */
    override fun getCurrentPosition(): Int {
        return when (initGateType) {
            GateType.ENTRANCE -> 0
            GateType.EXIT -> 1
        }
    }

    override fun getTabLayoutResId(): Int {
        return R.id.tab_layout
    }

    override fun getViewPagerResId(): Int {
        return R.id.viewpager
    }
}
