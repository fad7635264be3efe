/*
 * Lists the favorite sessions in data.scheduledDays as dated rows, greys out those before today,
 * and adds a badge counting further sessions on the same date. When nothing is scheduled the
 * section collapses to zero height, yet hasContent keeps it in the list. It registers with the
 * default EventBus on each resume and unregisters on destroy, and any DatePayload event makes it
 * save its state.
 */
package app.sections

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contacts.DateTextFormatter
import app.match.event.DatePayload
import app.pages.RouteSearchFragment
import app.realm.FavoriteSession
import app.util.hide
import app.util.setTextOrHideIfBlank
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import de.elmenex.messeapp.core.view.TimeAwareDateTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import sections.ListSection
import java.util.Date

class PlannerSection(
    id: String? = null,
    count: Int,
    private val data: ScheduleSection.ScheduleData
) : ListSection<FavoriteSession>(id, count) {

    override val title: String = CoreUtils.getString(R.string.detail_block_planner)
    private val scheduledDays = data.scheduledDays
    /**
     * Taken once when the section is built, not on each bind, so every row is compared against
     * this same value.
     */
    private val today: Date = DateTextFormatter.today()

    override fun createViewHolder(view: View): ListSection.Holder {
        return ListSection.Holder(view)
    }

    override val items: List<FavoriteSession>
        get() = scheduledDays

    override fun bindCell(view: View, entity: FavoriteSession) {
        val dateTextView = view.findViewById<TimeAwareDateTextView>(R.id.text_topicday_date)
        val subtitleTextView = view.findViewById<TextView>(R.id.item_abstract)
        val selectionIndicator = view.findViewById<View>(R.id.flChecked)
        selectionIndicator.hide()

        // True when the bound session is in scheduledDays; bindBadges then leaves this session out
        // of the day's count.
        val isDateScheduled = data.scheduledDays.contains(entity)

        subtitleTextView.setTextOrHideIfBlank(entity.title)
        val dateTextColor: Int
        val subtitleColor: Int
        // Sessions dated before today use the past colour for both date and subtitle; today and
        // later use the primary and secondary colours. The subtitle colour also tints the badge.
        if (entity.date < today) {
            dateTextColor = CoreUtils.getColorResource(R.color.text_past)
            subtitleColor = CoreUtils.getColorResource(R.color.text_past)
        } else {
            dateTextColor = CoreUtils.getColorResource(R.color.text_primary)
            subtitleColor = CoreUtils.getColorResource(R.color.text_secondary)
        }
        dateTextView.setTextColor(dateTextColor)
        dateTextView.date = entity.date
        subtitleTextView.setTextColor(subtitleColor)

        bindBadges(view, entity, isDateScheduled, subtitleColor)
    }

    // Shows how many other sessions are scheduled on the same day.
    private fun bindBadges(view: View, entity: FavoriteSession, isDateScheduled: Boolean, subtitleColor: Int) {
        val badgesLayout = view.findViewById<BadgesLayout>(R.id.detailcell_badge_container)
        // Cells are recycled, so any badge from an earlier bind is cleared before a new one may be
        // added.
        badgesLayout.removeAllViews()

        data.scheduleCountPerDay[entity.date]?.let { scheduledSessionsPerDay ->
            val additionalAppointments = scheduledSessionsPerDay - if (isDateScheduled) 1 else 0
            if (additionalAppointments > 0) {
                val scheduledSessionsText = CoreUtils.getPluralString(
                    R.plurals.additional_sessions, additionalAppointments.toInt()
                )
                badgesLayout.addTextBadge(scheduledSessionsText, subtitleColor, subtitleColor, 0)
            }
        }
    }

    override fun onCellClicked(view: View, entity: FavoriteSession) {
        // Every row opens the same topic-day selection page aimed at data.relatedEntityId; the
        // tapped session is not passed on.
        pageManager.topicDaySelectionPageItem().setTargetExhibitorIds(setOf(data.relatedEntityId)).build().open()
    }

    override fun getNavigator(): RouteSearchFragment =
        pageManager.routingPageItem()
            .setMode(RouteSearchFragment.SearchMode.ROUTE).build()

    override fun bindShowAllText(showAllTextView: TextView) {
        showAllTextView.hide()
    }

    override fun getCellLayoutFor(entity: FavoriteSession): Int = R.layout.view_section_item_select_list_cell_date_exhibitor

    /**
     * With no scheduled days, the container's height and vertical margins are set to zero and
     * super is skipped, so no rows are bound. The cast requires RecyclerView.LayoutParams.
     */
    override fun bindHolder(holder: ListSection.Holder) {
        if (data.scheduledDays.isEmpty()) {
            val scheduledDaysContainer = holder.itemView.findViewById<View>(R.id.flScheduledDaysContainer)
            val layoutParams = scheduledDaysContainer.layoutParams as RecyclerView.LayoutParams
            layoutParams.height = 0
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
        } else {
            super.bindHolder(holder)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered check keeps repeated resumes from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onScheduledStatusChangedEvent(
        event: DatePayload?
    ) {
        // The event's content is ignored, even when it is null; any event only triggers saveState.
        saveState()
    }

    override fun hasContent(): Boolean = true
}
