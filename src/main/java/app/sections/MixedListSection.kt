/*
 * Turns one MixedListData into a single InterestsSection. The data holds a title plus event dates
 * and exhibitors, each grouped as pairs of a Category and its list.
 */
package app.sections

import app.event.data.EventDate
import app.badge.Category
import app.exhibitor.Exhibitor
import app.interests.InterestsSection

class MixedListSection : SectionBlock.TypedSectionBlock<MixedListSection.MixedListData>() {

	override fun doCreateSections(data: MixedListData): List<InterestsSection> = listOf(
		InterestsSection(data = data)
	)

	data class MixedListData(
		val sectionTitle : String,
		val eventDateData: List<Pair<Category, List<EventDate>>>,
		val exhibitorData: List<Pair<Category, List<Exhibitor>>>
	) : SectionData
}
