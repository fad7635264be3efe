/*
 * Lists stop events from a chosen date and time. After the views exist, updateView builds a
 * StopEventListPageItem from the page's PageFragment parameters and embeds it. A click on the
 * departure time opens a DateTimePickerFragment, and its result updates selectedDateTime, the date
 * label and the embedded list. listPageItem must be built in updateView before a picker result
 * arrives.
 */
package app.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import app.content.BasePageFragment
import app.content.DateTimePickerFragment
import app.factory.PageFragment
import app.stops.page.StopEventListPageItem
import app.util.isToday
import app2.App
import app2.R
import de.elmenex.messeapp.core.list.PageItemEmbedder
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import java.text.DateFormat
import java.util.Date

@EFragment(resName = "fragment_stopevents")
open class StopEventsFragment : BasePageFragment() {

	private lateinit var pageItemEmbedder: PageItemEmbedder
	private var selectedDateTime: Date = Date()
	private val dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
	private val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
	private lateinit var listPageItem: StopEventListPageItem

	/**
	 * Dates that fall today show only the short time; any other date shows the short date and
	 * time.
	 */
	private fun formatDate(date: Date): String = if (date.isToday()) {
		timeFormatter.format(date)
	} else {
		dateTimeFormatter.format(date)
	}

	@AfterViews
	fun updateView() {
		// Returns before anything is built when there is no fragmentManager, which leaves
		// listPageItem uninitialised.
		pageItemEmbedder = PageItemEmbedder(viewLifecycleOwner, fragmentManager ?: return)

		val pageManager = App.component.userStore

		// The page must be a PageFragment. Its firstPage, filterIds and lastPage become the max
		// results, stop ids and max transfers.
		val pageFragment = getPage<PageFragment>()
			?: throw IllegalStateException("no page item for StopEventsFragment found")

		listPageItem = pageManager.stopEventListPageItem()
			.date(selectedDateTime)
			.maxResults(pageFragment.firstPage)
			.stopIds(*pageFragment.filterIds)
			.maxTransfers(pageFragment.lastPage)
			.build()
		pageItemEmbedder.embedVisiblePageItem(listPageItem, R.id.departures_container)

		val dateTextView = view?.findViewById<View>(R.id.date_text) as TextView
		dateTextView.text = formatDate(selectedDateTime)
	}

	@Click(resName = ["departure_time_container"])
	fun onDepartureTimeClick() {
		val fragmentManager = parentFragmentManager
		val dialog = DateTimePickerFragment()

		// The result arrives under the same key as the dialog tag, and a missing millis value
		// falls back to now. The embedded item is updated in place and refreshed rather than
		// rebuilt.
		setFragmentResultListener("dateTimePicker") { _, bundle ->

			selectedDateTime = Date(
				bundle.getLong(
					"selectedDateTimeMillis", System
						.currentTimeMillis()
				)
			)
			(view?.findViewById<View>(R.id.date_text) as TextView).text = formatDate(selectedDateTime)

			listPageItem.date = selectedDateTime
			pageItemEmbedder.refreshPageItem(listPageItem)
		}

		// Passes the current selection to the picker under the same key that the result is read
		// from.
		val surroundingFormState = Bundle()
		surroundingFormState.putLong(
			"selectedDateTimeMillis",
			selectedDateTime.time
		)

		dialog.arguments = surroundingFormState
		dialog.show(fragmentManager, "dateTimePicker")
	}
}
