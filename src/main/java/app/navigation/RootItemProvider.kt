/*
 * Looks up the navigation groups for a root element type in the current activity's topic Realm.
 * getRootItems obtains that Realm, queryConfigs matches configs by type name and custom navigation
 * value, and queryRootItems picks one config whose children are returned.
 */
package app.navigation

import android.util.Log
import app2.CustomNavigationValueProvider
import confirm.RootElement
import confirm.RootGroup
import de.elmenex.messeapp.core.activities.BaseActivity
import io.realm.Realm
import io.realm.RealmResults
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

open class RootItemProvider @Inject constructor(private val customNavigationValueProvider: CustomNavigationValueProvider,
                                                private val activityProvider: Provider<BaseActivity>) {

    // Falls back to the configs without a custom value when none match the given one.
    private fun queryConfigs(realm: Realm, type: RootElement.Type, customValue: String?): RealmResults<RootElement> {
        // Title holds the type name and label the custom value; a null customValue selects configs
        // whose label is null.
        var configs = realm
                .where(RootElement::class.java)
                .equalTo("title", type.name)
                .equalTo("label", customValue)
                .findAll()

        // Recurses at most once, since the inner call passes null and never re-enters this branch.
        if (configs.isEmpty() && customValue != null) {
            configs = queryConfigs(realm, type, null)
        }

        return configs
    }

    /**
     * A side without fromUtcDateTime loses; if neither has one, candidate wins. Starts 10:00 and
     * 12:00 give the 12:00 one; equal starts keep current, since after is strict.
     */
    private fun latestConfig(current: RootElement?, candidate: RootElement?): RootElement? {
        if (current?.fromUtcDateTime == null) {
            return candidate
        }
        if (candidate?.fromUtcDateTime == null) {
            return current
        }
        return if (candidate.fromUtcDateTime!!.after(current.fromUtcDateTime)) {
            candidate
        } else {
            current
        }
    }

    // A single config is used as is; otherwise the latest of the already active configs wins.
    private fun queryRootItems(realm: Realm, type: RootElement.Type): RealmResults<RootGroup>? {
        val configs = queryConfigs(realm, type, customNavigationValueProvider.get())
        val count = configs.size

        // A lone match skips the isActive check; zero matches make the filter and fold below yield
        // null.
        if (count == 1) {
            return configs[0]?.children
        }

        val now = Date()
        return configs
                .filter { isActive(it, now) }
                .fold<RootElement, RootElement?>(null, ::latestConfig)
                ?.children
    }

    /**
     * No start time counts as active; a start equal to now does not.
     */
    private fun isActive(element: RootElement, now: Date): Boolean {
        return element.fromUtcDateTime?.let { now.after(it) } ?: true
    }

    open fun getRootItems(type: RootElement.Type): List<RootGroup>? {
        val activity = activityProvider.get()
        // A missing activity is only logged; the next line then returns null.
        if (activity == null) {
            Log.e(TAG, "needs base activity context")
        }
        val realm = activity?.topicRealm ?: return null
        if (type == RootElement.Type.UNDEFINED) return null
        return queryRootItems(realm, type)
    }

    companion object {
        private const val TAG = "RootItemProvider"
    }
}
