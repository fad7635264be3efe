/*
 * Presents one contact by merging two Person records: for most fields the matchProfile value wins
 * and person is the fallback, so callers read one merged view. The init check requires at least
 * one of the two. Some values come only from matchProfile, such as connections and the connection
 * status. Tags and category refs from both records are joined and then turned into badge lists
 * through Realm queries.
 */
package app.contacts

import app.badge.Category
import app.badge.CategoryRef
import app.badge.CategoryType
import app.badge.RealmBaseModel
import app.persistence.Person
import app.persistence.PersonDetails
import app.query.whereIn
import app.realm2.RealmUtils
import app2.App
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

class MatchPersonView(val person: Person?, val matchProfile: Person?) {

    /**
     * Removes all whitespace from both values and compares them ignoring case. It is true only
     * when both are non-null and still differ: "Ann Lee" vs "annlee" gives false, "Ann" vs "Anna"
     * gives true, and any null gives false. The hasSame getters return this result.
     */
    private fun isDifferentIgnoringSpaces(value1: String?, value2: String?): Boolean {
        return value1 != null && value2 != null &&
                !value1.replace("\\s+".toRegex(), "").equals(value2.replace("\\s+".toRegex(), ""), ignoreCase = true)
    }

    init {
        check(!(person == null && matchProfile == null)) { "Either person or matchProfile must be set." }
    }

    /**
     * An empty matchProfile entries result counts as missing, so person's entries are used
     * instead; if both are absent the result is null.
     */
    val linkedItems: RealmResults<PersonDetails>?
        get() = matchProfile?.entries?.takeIf { it.isNotEmpty() } ?: person?.entries
    @get:JvmName("hasSameEmail")
    val hasSameEmail: Boolean
        get() = isDifferentIgnoringSpaces(person?.email, matchProfile?.email)
    @get:JvmName("hasSameFirstName")
    val hasSameFirstName: Boolean
        get() = isDifferentIgnoringSpaces(person?.firstName, matchProfile?.firstName)

    @get:JvmName("hasSameLastName")
    val hasSameLastName: Boolean
        get() = isDifferentIgnoringSpaces(person?.lastName, matchProfile?.lastName)

    val description: String?
        get() = matchProfile?.description ?: person?.description

    /**
     * Each read loads the messenger profile again to compare ids.
     */
    val isOwnProfile: Boolean
        get() = matchProfile != null && matchProfile.id == App.component.messenger.loadProfile()?.id

    /** The person's picture address: every caller loads it as the icon (the title's PICTURE_URL). */
    val company: String?
        get() = matchProfile?.photoUrl ?: person?.photoUrl

    val city: String?
        get() = matchProfile?.city ?: person?.city

    val country: String?
        get() = matchProfile?.country ?: person?.country

    val firstName: String?
        get() = matchProfile?.firstName ?: person?.firstName

    val lastName: String?
        get() = matchProfile?.lastName ?: person?.lastName

    val department: String?
        get() = matchProfile?.department ?: person?.department

    @get:JvmName("hasPerson")
    val hasPerson: Boolean
        get() = person != null

    val mobile: String?
        get() = matchProfile?.mobile ?: person?.mobile

    val linkedPersons: RealmList<Person>?
        get() = matchProfile?.linkedPersons

    val zipCode: String?
        get() = matchProfile?.zipCode ?: person?.zipCode

    val title: String?
        get() = matchProfile?.title ?: person?.title

    val comment: String?
        get() = matchProfile?.comment

    /**
     * The person's name, as every caller shows it (the rows' and pages' title, ENTITY_NAME); the
     * phone itself is read from the person. Unlike most getters, a blank matchProfile name also
     * falls back to person.
     */
    val phone: String?
        get() = matchProfile?.name?.takeIf { it.isNotBlank() } ?: person?.name

    val email: String?
        get() = matchProfile?.email ?: person?.email

    /**
     * Without a matchProfile, or when it reports no status, the result is UNRELATED.
     */
    val connectionStatus: MatchConnectionStatus
        get() = matchProfile?.getConnectionStatus() ?: MatchConnectionStatus.UNRELATED

    val street: String?
        get() = matchProfile?.street ?: person?.street

    val web: String?
        get() = matchProfile?.website ?: person?.website

    /** The web address under the name the detail page reads it by. */
    val website: String?
        get() = web

    /**
     * Enabled refs give category ids, which RealmUtils expands separately for each category type.
     * Each type is queried and sorted by orderKey, and categories without a badge are dropped.
     * SOTUSER badges come before PERSON badges in the result.
     */
    fun getCategories(realm: Realm): List<RealmBaseModel> {
        val tagsWithItems = allConnections.filter(CategoryRef::isEnabled).map { it.category.id }
        val ids = RealmUtils.expandCategoryIds(realm, tagsWithItems, CategoryType.PERSON)
        val usersIds = RealmUtils.expandCategoryIds(realm, tagsWithItems, CategoryType.SOTUSER)
        val rv = realm.where(Category::class.java)
            .equalTo("categoryTypeName", CategoryType.PERSON.name)
            .whereIn("categoryId", ids)
            .sort("orderKey")
            .findAll()
            .mapNotNull { it.badge }

        val rvUsers = realm.where(Category::class.java)
            .equalTo("categoryTypeName", CategoryType.SOTUSER.name)
            .whereIn("categoryId", usersIds)
            .sort("orderKey")
            .findAll()
            .mapNotNull { it.badge }


        return rvUsers + rv
    }

    /**
     * A Set union, so a ref found in both tags and categoryRefs appears once, by CategoryRef
     * equality; a missing collection counts as empty.
     */
    val allConnections: Set<CategoryRef>
        get() = (person?.tags.orEmpty()) union (matchProfile?.categoryRefs.orEmpty())

    /**
     * Returns a new, unmanaged empty RealmList when there is no matchProfile, so callers never get
     * null.
     */
    val connections: RealmList<CategoryRef>
        get() = matchProfile?.connections ?: RealmList()

    /**
     * Prefers matchProfile over person; both are read-only and init rejects two nulls, so the
     * error branch is not reached.
     */
    fun requirePerson(): Person {
        return matchProfile ?: person ?: error("Either person or matchProfile must be set.")
    }
}
