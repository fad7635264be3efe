/*
 * Keeps the user's interest choices while they are edited and writes them back to the stored
 * profile. In match mode, roots are parent categories and the selections are their child
 * categories, kept in a map keyed by root. Otherwise the root id set is itself the selection. Both
 * are seeded once from the profile, changed through the add and remove methods, and stored only by
 * saveInterests.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.badge.Category
import app.badge.CategoryType
import app.match.event.FlagHolder
import app.realm2.RealmUtils
import app2.App
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.UserProfile
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import org.greenrobot.eventbus.EventBus

open class InterestsViewModel : ViewModel() {
    private val profileHelper = App.component.getMessenger()
    /**
     * The first read happens while profileInterestIds initialises below, so the mode is fixed for
     * the life of the instance.
     */
    val isMatchEnabled by lazy { hasMatchCategories() }
    /**
     * In match mode the roots are the parents of the profile's match categories, and categories
     * without a parent add nothing; otherwise the stored interest ids are used unchanged.
     */
    private val profileInterestIds =
        profileHelper.loadProfile()?.let { userProfile ->
            if (isMatchEnabled) profileHelper.getMatchCategories(
                userProfile
            ).mapNotNull { it.parentCategory?.id }
            else userProfile.interests
        }?.toSet() ?: emptySet()
    private val interestIds =
        profileHelper.loadProfile()?.interests ?: emptySet()
    val rootInterestIds = profileInterestIds.toMutableSet()

    // Selected interest ids, grouped by the id of their root interest
    private val interestsByRoot: MutableMap<String, MutableSet<String>> =
        if (!isMatchEnabled) mutableMapOf()
        else App.component.getCurrentActivity()?.topicRealm
            ?.where<Category>()
            ?.equalTo("categoryTypeName", CategoryType.MATCH.name)
            ?.oneOf("categoryId", interestIds.toTypedArray())
            ?.oneOf(RealmUtils.joinWithDots("parentCategory", "categoryId"), rootInterestIds.toTypedArray())
            ?.findAll()
            ?.groupBy { category ->
                category.parentCategory?.id
            }?.mapNotNull { (rootId, interests) ->
                rootId?.let { it to interests.map { interest -> interest.id }.toMutableSet() }
            }?.toMap()
            ?.toMutableMap() ?: mutableMapOf()

    private fun hasMatchCategories() = App.component
        .getCurrentActivity()
        ?.topicRealm
        ?.where<Category>()
        ?.equalTo("categoryTypeName", CategoryType.MATCH.name)
        ?.isNotNull("parentCategory")
        ?.equalTo(RealmUtils.joinWithDots("parentCategory", "synthetic"), false)
        ?.findFirst() != null

    /**
     * Returns an empty list without a current activity. With the flag set and some roots chosen,
     * the query is limited to those roots. After sorting by orderKey, match mode keeps categories
     * whose parent is null or hidden, and the other mode keeps only categories without children.
     */
    fun fetchRootInterests(showHiddenAndUnassociated: Boolean = true): List<Category> = App.component.getCurrentActivity()?.topicRealm?.where<Category>()?.let { query ->
        query.equalTo("categoryTypeName", CategoryType.MATCH.name).apply {
            if (showHiddenAndUnassociated && rootInterestIds.isNotEmpty()) this.oneOf("categoryId", rootInterestIds.toTypedArray())
        }.sort("orderKey")
    }?.findAll()?.let { categories ->
        if (isMatchEnabled) categories.filter { category -> category.parentCategory.let { parent -> parent == null || parent.hidden } } else categories.filter { it.children.isEmpty() }
    }.orEmpty()

    /**
     * Children of a deselected root stay in the map but are left out here, so re-adding the root
     * restores them; for example, {r1:{a,b}, r2:{c}} with roots {r1} gives {a,b}.
     */
    val selectedInterestIds: Set<String> get() = interestsByRoot.filterKeys {
        rootInterestIds.contains(it)
    }.values.flatten().toSet()

    fun addInterest(interest: Category) {
        // A category without a parent cannot be grouped, so it is ignored.
        val parentId = interest.parentCategory?.id ?: return
        interestsByRoot.getOrPut(parentId) { mutableSetOf() }.add(interest.id)
    }

    fun removeInterest(interest: Category) {
        interestsByRoot[interest.parentCategory?.id]?.remove(interest.id)
    }

    fun containsInterest(interest: Category) = (interestsByRoot[interest.parentCategory?.id] ?: emptySet()).contains(interest.id)

    fun isRootInterest(rootInterest: Category) = rootInterestIds.contains(rootInterest.id)

    fun addRootInterest(rootInterest: Category) {
        rootInterestIds.add(rootInterest.id)
    }

    fun removeRootInterest(rootInterest: Category) {
        rootInterestIds.remove(rootInterest.id)
    }

    /**
     * The profile is saved locally first, with child ids in match mode and root ids otherwise. The
     * backend update runs only when logged in, and it posts FlagHolder true when an updated
     * profile comes back.
     */
    fun saveInterests() {
        val profile = (profileHelper.loadProfile() ?: UserProfile()).apply {
            interests = if (isMatchEnabled) selectedInterestIds.toMutableSet() else rootInterestIds
        }
        profileHelper.saveProfile(profile)
        if (BackendHelper.isLoggedIn()) {
            BackendHelper.updateUserProfile(profile) { updatedProfile ->
                EventBus.getDefault().post(FlagHolder(updatedProfile != null))
            }
        }
    }
}
