/*
 * Wraps ScheduleData in one PlannerSection with a count of itemLimit, 10 unless given. The data
 * pairs favourite sessions with a count per day keyed by Date.
 */
package app.sections

import app.realm.FavoriteSession
import java.util.Date

class ScheduleSection(
    private val itemLimit: Int = 10
) : SectionBlock.TypedSectionBlock<ScheduleSection.ScheduleData>() {

    override fun doCreateSections(data: ScheduleData): List<PlannerSection> = listOf(PlannerSection(count = itemLimit, data = data))

    data class ScheduleData(
        val relatedEntityId : String,
        val scheduledDays : List<FavoriteSession>,
        val scheduleCountPerDay : Map<Date, Long>
    ) : SectionData

}
