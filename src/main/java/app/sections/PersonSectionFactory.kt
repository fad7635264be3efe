/*
 * Groups the person bindings by profile, orders the groups by name and then realmId, and emits one
 * section per group. A group larger than the threshold becomes a compact overlapping stack, and
 * any other group becomes a regular person section. Every group's PersonSectionData carries the
 * shared context name, list filter and subtitle function.
 */
package app.sections

import app.contacts.MatchPersonView
import app.persistence.Person
import app.persistence.PersonDetails
import app.persistence.PersonFunction
import person.PersonListBuilder
import sections.SectionHeaderAdapter

class PersonSectionFactory(private val stackThreshold: Int = 5) :
    SectionBlock.TypedSectionBlock<PersonSectionFactory.Data>() {

    override fun doCreateSections(data: Data): List<SectionHeaderAdapter<*>> {
        // Persons keep their input order inside each group, and the sorted map then orders the
        // groups with the comparator below.
        return data.personBindings
            .groupBy { it.profile }
            .toSortedMap(PersonGroupComparator())
            .map { (person: PersonFunction, groups: List<PersonDetails>) ->
                val sectionData = PersonSectionData(
                    groups.map { it.person },
                    person,
                    data.contextName,
                    data.personsListEntityTypeFilter,
                    data.personSubtitleFunction
                )

                // With the default threshold of 5, a group of 6 becomes a stack and a group of 5 a
                // regular section.
                if (groups.size > stackThreshold) {
                    PersonStackItem(sectionData = sectionData)
                } else {
                    // The threshold is also passed in as the section's view type.
                    PersonSection(viewType = stackThreshold, data = sectionData)
                }
            }
    }

    data class Data(
        val personBindings: List<PersonDetails>,
        val contextName: String?,
        val personsListEntityTypeFilter: (PersonListBuilder) -> Unit,
        val personSubtitleFunction: ((MatchPersonView) -> String?)? = null
    ) : SectionData

    /**
     * Per-group payload read by PersonStackItem, which uses the persons, the function's id and
     * name, and the filter lambda to build the row and its list page.
     */
    data class PersonSectionData(
        val persons: List<Person>,
        val personFunction: PersonFunction?,
        val contextName: String?,
        val personsListEntityFilter: PersonListBuilder.() -> Unit,
        val personSubtitleFunction: ((MatchPersonView) -> String?)?
    ) : SectionData

    class PersonGroupComparator : Comparator<PersonFunction> {
        override fun compare(person1: PersonFunction, person2: PersonFunction): Int {
            // Sorts by name and breaks ties with realmId; compareValues orders a null value before
            // any non-null one.
            return compareValues(person1.name, person2.name)
                .takeIf { it != 0 } ?: compareValues(person1.realmId, person2.realmId)
        }
    }
}
