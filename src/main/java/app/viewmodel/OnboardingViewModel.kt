/*
 * Adds editing of favorited exhibitors to the interest editing and commits both when onboarding
 * ends. The favorites present at construction are kept as a snapshot, and the UI edits a copy of
 * them. completeOnboarding saves the interests, then compares the copy with the snapshot to update
 * kept and removed exhibitors. Finally it notifies listeners and records that onboarding is done.
 */
package app.viewmodel

import android.util.Log
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import app.favorites.FavoriteChange
import app.match.event.FavoriteChangedEvent
import app.realm2.RealmUtils
import app.realm2.UserContentType
import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.Sort
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import org.greenrobot.eventbus.EventBus
import java.util.Date

class OnboardingViewModel : InterestsViewModel() {
    private val favoritedOrganizationIds =
        App.component.getCurrentActivity()?.defaultRealm?.let { userRealm ->
            RealmUtils.getFavoriteIds(userRealm, UserContentType.EXHIBITOR).toSet()
        } ?: emptySet()
    val editableOrganizationIds: MutableSet<String> = favoritedOrganizationIds.toMutableSet()

    fun completeOnboarding() {
        // Interests are saved even when the realm check below returns early.
        saveInterests()
        val realm = App.component.getCurrentActivity()?.topicRealm
        if (realm == null) {
            Log.w("OnboardingViewModel", "Organization favorites not saved, activity was null.")
            return
        }
        val helper = ExhibitorPersistenceHelper.builder()
            .setRealm(realm)
            .build()
        // Example outside match mode: snapshot {A,B} and edited {B,C} apply the false change to B
        // and C here, and the true change to A in the second transaction.
        helper.defaultRealm.executeTransaction {
            resolveOrganizationIds(editableOrganizationIds).forEach {
                helper.exhibitorFor(it).applyFavoriteChange(FavoriteChange(Date().time, false))
            }
        }
        val removedOrganizationIds = favoritedOrganizationIds.toMutableSet()
        removedOrganizationIds.removeAll(editableOrganizationIds)
        helper.defaultRealm.executeTransaction {
            resolveOrganizationIds(removedOrganizationIds).forEach {
                helper.exhibitorFor(it).applyFavoriteChange(FavoriteChange(Date().time, true))
            }
        }
        EventBus.getDefault().post(FavoriteChangedEvent())
        App.component.getCurrentActivity()?.refreshNavigation()
        CoreUtils.getPreferences().edit().putBoolean("OnboardingCompleted", true).apply()
    }

    /**
     * Root ids are matched against parent category ids in match mode and against category ids
     * otherwise. Results are sorted by level descending, then orderKey ascending, and the list is
     * empty without an activity.
     */
    fun getExhibitors(): List<Exhibitor> = App.component.getCurrentActivity()?.topicRealm?.let { realm ->
        listOfNotNull(
            "categoryBindings",
            "category",
            if (isMatchEnabled) "parentCategory" else null,
            "categoryId"
        ).toTypedArray().let { categoryFieldNames ->
            realm.where<Exhibitor>().oneOf(RealmUtils.joinWithDots(*categoryFieldNames), rootInterestIds.toTypedArray())
        }.sort(arrayOf("level", "orderKey"), arrayOf(Sort.DESCENDING, Sort.ASCENDING)).findAll()
    }.orEmpty()

    /**
     * In match mode only exhibitors bound to a category whose parent is a chosen root remain, so
     * completeOnboarding leaves favorites outside those roots untouched; without a current
     * activity the result is empty.
     */
    fun resolveOrganizationIds(organizationIds: Set<String>): Set<String> = if (!isMatchEnabled) organizationIds else {
        App.component.getCurrentActivity()?.topicRealm?.let { realm ->
            realm.where<Exhibitor>()
                .oneOf("realmId", organizationIds.toTypedArray())
                .let {
                    it.oneOf(
                        RealmUtils.joinWithDots(
                            "categoryBindings",
                            "category",
                            "parentCategory",
                            "categoryId"
                        ),
                        rootInterestIds.toTypedArray()
                    )
                }.findAll().map { it.realmId }.toSet()
        } ?: emptySet()
    }

    companion object
}
