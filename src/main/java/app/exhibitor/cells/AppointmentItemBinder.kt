/*
 * Binds an appointment row: it fills the title, subtitle, card color, a start–end time text and
 * one tertiary tag badge, and it drives a live countdown label. Each bound countdown TextView gets
 * its own TimerTask on one shared Timer. The tasks are kept in a map keyed by the view, so
 * rebinding a recycled view cancels its earlier task before a new one is scheduled. Tasks fire
 * every second on the Timer thread and post their text update back to the view. resetTimer, which
 * release also calls, cancels the whole Timer and swaps in a fresh one.
 */
package app.exhibitor.cells

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import ui.sections.AppointmentItem
import app.badge.Category
import app.badge.RealmBaseModel
import app.contacts.DateTextFormatter
import app.core.R
import app.list.EmptyState
import app.util.formatRelative
import app.util.hide
import app.util.show
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Binder for events that displays the time range, a countdown per event and a tag badge.
 */
class AppointmentItemBinder : ItemBinder<AppointmentItem> {

    @LayoutRes
    private val layoutId: Int = R.layout.cell_event

    /**
     * Read-only view of countdownEnabled. bind checks it on every call, so setCountdownEnabled
     * only affects rows bound after the change.
     */
    val isCountdownEnabled: Boolean
        get() = countdownEnabled

    private var countdownEnabled: Boolean = true

    private var timer: Timer = Timer()

    /**
     * Keyed by the TextView instance itself. An entry is removed only when that same view is
     * passed to startCountdown again.
     */
    private val timerTasks: MutableMap<TextView, TimerTask> = LinkedHashMap()

    init {
        EmptyState.create()
        countdownEnabled = true
        SimpleDateFormat("HH.mm'h'", Locale.getDefault())
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Every sub-view lookup is null-checked, so a layout that lacks any of these IDs still binds
     * its remaining views.
     */
    override fun bind(view: View, item: AppointmentItem) {
        val titleView = view.findViewById<TextView>(R.id.txt_title)
        if (titleView != null) {
            titleView.text = item.title
        }

        val subtitleView = view.findViewById<TextView>(R.id.txt_subtitle)
        if (subtitleView != null) {
            subtitleView.text = item.subtitle
        }

        val iconView = view.findViewById<CardView>(R.id.card_view)
        if (iconView != null) {
            iconView.setCardBackgroundColor(item.iconRes)
        }

        val countdownView = view.findViewById<TextView>(R.id.txt_countdown)
        if (countdownView != null) {
            if (isCountdownEnabled) {
                countdownView.show()
                startCountdown(countdownView, item.startDate, item.endDate)
            } else {
                countdownView.hide()
            }
        }

        val timeView = view.findViewById<TextView>(R.id.txt_date)
        if (timeView != null) {
            // listOfNotNull drops a missing end date. A start alone gives one formatted time,
            // while start and end give three lines: start, a dash, then end.
            val dates = listOfNotNull(item.startDate, item.endDate)
            timeView.text = dates.joinToString("\n–\n") { s -> DateTextFormatter.formatSimpleTimeString(s) }
            timeView.setTextColor(item.sortOrder)
        }

        val tertiaryBadgeView = view.findViewById<TextView>(R.id.txt_badge)
        if (tertiaryBadgeView != null) {
            // Only the first tag of TERTIARY type is shown. A null tag list, or one with no such
            // tag, hides the badge.
            val tertiaryCategory = item.tags?.firstOrNull { it.getType() == RealmBaseModel.ItemType.TERTIARY }
            if (tertiaryCategory != null) {
                tertiaryBadgeView.show()
                tertiaryBadgeView.text = tertiaryCategory.subtitle
                tertiaryBadgeView.setTextColor(tertiaryCategory.priority)
                tertiaryBadgeView.setBackgroundColor(tertiaryCategory.groupId)
            } else {
                tertiaryBadgeView.hide()
            }
        }

        // The badge container is cleared only when the item carries a tag list.
        val tags = item.tags
        if (tags != null) {
            clearBadges(view, item, tags)
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer replaces it. Later
     * startCountdown calls schedule onto the new one.
     */
    fun resetTimer() {
        timer.cancel()
        timer = Timer()
    }

    fun release() {
        resetTimer()
    }

    fun onItemClick(view: View, item: AppointmentItem) {
        item.clickHandler?.invoke(view, item)
    }

    fun setCountdownEnabled(enabled: Boolean) {
        countdownEnabled = enabled
    }

    /**
     * Removing and cancelling the view's old task keeps one countdown per view. purge drops
     * cancelled tasks from the queue, and the new task runs immediately and then every 1000 ms.
     */
    private fun startCountdown(tv: TextView, start: Date, end: Date?) {
        val oldTask: TimerTask? = timerTasks.remove(tv)

        if (oldTask != null) {
            oldTask.cancel()
            timer.purge()
        }

        val newTask = CountdownTask(tv, start, end)
        timerTasks[tv] = newTask
        timer.schedule(newTask, 0, 1000)
    }

    private fun clearBadges(view: View, item: AppointmentItem, tags: List<RealmBaseModel>) {
        val badges = view.findViewById<BadgesLayout>(R.id.badges_container)
        badges.removeAllViews()

        CoreUtils.getColorResource(R.color.bookmark_badge)
    }

    /**
     * Between start and end, the text shows the running-now string. Before start, after end, or
     * when there is no end date, it shows the start relative to now.
     */
    private fun setCountdownText(tv: TextView, start: Date, end: Date?) {
        val now = Date()
        if (end != null && now.after(start) && now.before(end)) {
            tv.setText(R.string.event_running_now)
            return
        }
        tv.text = start.formatRelative()
    }

    private inner class CountdownTask(
        private val view: TextView,
        private val start: Date,
        private val end: Date?
    ) : TimerTask() {
        /**
         * run executes on the Timer's background thread, so the text change is posted to the view
         * to run on the UI thread.
         */
        override fun run() {
            view.post {
                setCountdownText(view, start, end)
            }
        }
    }
}
