/*
 * Splits a wrapper's bindings into one FavoritesSection per distinct person, each built from a
 * copy of the wrapper that keeps only that person's bindings while personId and personName stay
 * unchanged.
 */
package app.sections

import app.persistence.Person as Person2
import app.persistence.PersonDetails as PersonBinding

class PersonListSection(val limit : Int = 4) : SectionBlock.TypedSectionBlock<PersonListSection.PersonDataWrapper>() {
    // One section per person, ordered by the person's name
    override fun doCreateSections(data: PersonDataWrapper): List<FavoritesSection> {
        // groupBy keeps the bindings in their original order within each person's group.
        val groupedBindings = data.personBindings.groupBy { it.person }
                .toSortedMap(PersonNameComparator())

        return groupedBindings.map { (_, bindings) ->
            FavoritesSection(viewType = limit,
                    data = data.copy(personBindings = bindings))
        }
    }

    /**
     * Falls back to id when display names compare equal; for example, two people both named Ana
     * are ordered by id, and a null name sorts before any non-null name under compareValues.
     */
    private class PersonNameComparator : Comparator<Person2> {
        override fun compare(personA: Person2, personB: Person2): Int = compareValues(personA.displayName, personB.displayName)
                .takeIf { it != 0 } ?: compareValues(personA.id, personB.id)
    }

    data class PersonDataWrapper(
            val personId: String,
            val personName: String?,
            val personBindings: List<PersonBinding>
    ) : SectionData {
        override fun toString(): String = "Data(personId=$personId, personName=$personName, personBindings=$personBindings)"
    }
}
