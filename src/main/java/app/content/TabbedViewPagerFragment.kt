/*
 * Builds one tab per distinct event date in the Realm events store. Each tab is a day-grouped
 * event list with the page's extra filters and a short date title. No store means no tabs.
 */
package app.content

import app.action.PageItemBuilder
import app.eventdate.EventDatePageItem
import app.event.data.EventDate
import app2.App
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.list.SortOrder
import de.elmenex.messeapp.core.tools.CoreUtils.getString
import io.realm.kotlin.where
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import org.androidannotations.annotations.EFragment

@EFragment(resName = "tabbed_viewpager")
open class TabbedViewPagerFragment : ViewPagerFragment() {

    val scrollable: Boolean = true
    /**
     * Weekday abbreviation, day and month abbreviation in the device locale.
     */
    private val dateFormat = SimpleDateFormat("EE dd. MMM", Locale.getDefault())

    /**
     * Never changed here, so tabMode stays 0.
     */
    private var selectedPosition: Int = 0

	override fun getViewPagerResId() = R.id.viewPager
	override val tabMode: Int
        get() = selectedPosition
	override val tabLayoutResId: Int = R.id.tabLayout

    /**
     * Uses the tab_program string only when the base title is null.
     */
    override fun getPageTitle(): CharSequence
        = super.getPageTitle() ?: getString(R.string.tab_program)

    // One chronological event list per distinct event date.
    override suspend fun loadPageItems(): List<PageItemBuilder<*, *>> {
        val realm = App.component.events ?: return emptyList()
        // Distinct before sort yields each date once, in ascending order, so the tabs run
        // chronologically.
        val dates = realm.where<EventDate>()
                .distinct("date")
                .sort("date")
                .findAll().map { it.date }

        return dates.map { date ->
            val filters = getPage<EventDatePageItem>()?.extraFilters
            pageManager.eventDatesListPageItem()
                    .setGroupBy(SortOrder.CHRONOLOGICAL_GROUP_BY_DAY)
                    .setFilters(HashMap(filters ?: emptyMap()))
                    .setDates(date)
                    .withTitle(dateFormat.format(date))
        }
    }

    val pageTitle2: String
		get() = "eventdate"

}
