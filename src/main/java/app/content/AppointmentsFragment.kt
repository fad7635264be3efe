/*
 * Shows the logged appointments as a tabbed pager with one tab per calendar day on which an
 * appointment starts. loadPageItems groups the fetched entities by start day and hands each day to
 * an appointment list page builder. The options menu adds one action, which is routed to the
 * app-wide menu handler.
 */
package app.content

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.action.PageItem
import app.action.PageItemBuilder
import app.util.startOfDay
import app2.App
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.RecyclerConfig
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.androidannotations.annotations.EFragment

@EFragment(resName = "tabbed_viewpager")
open class AppointmentsFragment : ViewPagerFragment() {
	override fun getViewPagerResId() = R.id.viewPager
	override val tabLayoutResId = R.id.tabLayout
	val hasTabs = true
	override val tabMode = 0

	override val listConfig = RecyclerConfig.Config(
			CoreUtils.getString(R.string.appointments_list_header))

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.options_menu, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == R.id.options_menu_action) {
			App.component.optionsMenuHandler().handleMenuAction()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	override fun getPageTitle(): String {
		return CoreUtils.getString(R.string.page_appointments_title)
	}

	/**
	 * Start dates are cut to start of day before distinct, so appointments at 09:00 and 14:00 on
	 * the same day give one tab. Tabs keep the order in which days first appear in the fetched
	 * list, and an empty list gives no tabs.
	 */
	override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
		// Tab titles look like Mon 03. Mar in an English locale, with day and month names
		// following the device locale.
		val dateFormatter = SimpleDateFormat("EEE dd. MMM", Locale.getDefault())

		val items = App.component.logger.fetchEntities()

		// build page items
		val pageItems = ArrayList<PageItemBuilder<*, out PageItem>>()

		// get a list of unique appointment dates
		items.map { it.startDate.startOfDay() }.distinct()
				.forEach { date: Date ->

					// create page item for date
					pageItems += pageManager
							.appointmentsListPageItem()
							.withDays(date)
							.withItems(items)
							.withEditable(false)
							.withTitle(dateFormatter.format(date))
				}
		return pageItems
	}
}
