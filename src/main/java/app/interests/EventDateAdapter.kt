/*
 * Binds each row to one category and its event dates: the category title, a link to that
 * category's full date list, and up to three date cards. Before filling the cards, the dates are
 * reordered so upcoming ones come before past ones, and the first three of that order are shown.
 * Taps on the link or on a card open pages through the user store taken from App.component. The
 * lateinit data list must be assigned before the first bind.
 */
package app.interests

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.badge.Category
import app.binding.PriceCardsBinding
import app.contacts.DateTextFormatter
import app.event.data.EventDate
import app.util.hide
import app.util.show
import app2.App
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sections.SectionAdapter

class EventDateAdapter : SectionAdapter<Pair<Category, List<EventDate>>, EventDateAdapter.EventDateHolder>() {

    class EventDateHolder(val binding: PriceCardsBinding) : RecyclerView.ViewHolder(binding.root)

    override lateinit var data: List<Pair<Category, List<EventDate>>>

    /**
     * One formatter is reused for every card of this adapter, and its month abbreviation follows
     * the device locale at construction.
     */
    private val dateFormat = SimpleDateFormat("dd.MMM", Locale.getDefault())
    private val pageManager = App.component.getUserStore()

    // Puts the day and the month of "dd.MMM" on two lines
    private fun Date.toAcronymFormat() : String {
        val actual = dateFormat.format(this)
        /**
         * Splitting at the first dot turns, for example, "05.Mar" into "05." and "Mar" on the next
         * line.
         */
        return "${actual.substringBefore('.')}.\n${actual.substringAfter('.')}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventDateHolder {
        val binding = PriceCardsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EventDateHolder(binding)
    }

    override fun onBindViewHolder(holder: EventDateHolder, position: Int) {
        val (category, eventDates) = data[position]
        val binding = holder.binding
        // Both bounds are taken once per bind, so every date in the row is compared against the
        // same day.
        val startOfDay = DateTextFormatter.startOfDay()
        val endOfDay = DateTextFormatter.endOfDay(Date())
        // Dates from today on that are all-day, open-ended or not yet over come first
        val upcoming = eventDates.filter {
            val endDate = it.endDate
            (it.date >= startOfDay && (it.allDay || endDate == null || endDate > endOfDay))
        }
        // Anything equal to an upcoming entry is dropped, so each date lands in exactly one group.
        val done = eventDates.filter {
            upcoming.contains(it).not()
        }
        // Each group keeps its input order. For example, with [past talk, tomorrow's fair, today
        // all-day], the result is [tomorrow's fair, today all-day, past talk].
        val actualDates = listOf(upcoming, done).flatten()

        binding.title.text = category.title
        // Opens the list filtered by this category's id, titled with the text just set above.
        binding.text.setOnClickListener {
            pageManager.eventDatesListPageItem()
                .withTitle(binding.title.text.toString())
                .setCategoryIds(category.id)
                .build()
                .showCurrentPage()
        }

        // Card i shows actualDates[i], so only the first three dates appear. Holders are recycled,
        // so a missing date must hide the card and a present one must show it again.
        listOf(
            binding.cardPrice1,
            binding.cardPrice2,
            binding.cardPrice3
        ).forEachIndexed { index, card ->
            val date = actualDates.getOrNull(index)
            if (date == null) {
                card.root.hide()
            } else {
                card.label.text = date.date.toAcronymFormat()
                card.value.text = date.title
                card.root.show()
                // The listener is replaced on every bind, so it captures this position's date.
                card.root.setOnClickListener {
                    pageManager.eventDateDetailPageItem()
                        .setEventDateId(date.realmId)
                        .build().showCurrentPage()
                }
            }
        }
    }
}
