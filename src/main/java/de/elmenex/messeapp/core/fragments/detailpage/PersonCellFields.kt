package de.elmenex.messeapp.core.fragments.detailpage

import app.persistence.Person

/*
 * The person fields that the person list block shows, under the names the block reads them by.
 */

/** The match profile when the person has one, else the person itself (MatchPersonView's order). */
internal val Person.merged: Person
    get() = createSortedPair().requirePerson()

/** The carousel shows the person's photo as its logo. */
internal fun Person.logoURL(): String? = photoUrl
