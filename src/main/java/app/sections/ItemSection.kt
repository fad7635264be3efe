/*
 * Wraps a list of persons in one PersonListSection, using itemCount (default 3) as its view type.
 */
package app.sections

import app.persistence.Person
import ui.sections.PersonListSection

class ItemSection(private val itemCount: Int = 3) : SectionBlock.TypedSectionBlock<ItemSection.ItemSectionData>() {
    override fun doCreateSections(data: ItemSectionData): List<PersonListSection> =
        listOf(PersonListSection(viewType = itemCount, data = data))

    data class ItemSectionData(
        val sectionTitle: String,
        val items: List<Person>
    ) : SectionData
}
