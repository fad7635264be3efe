/*
 * Keeps one FavoriteSession per day of the configured date range, and adds or removes
 * ContactRecord entries on such a day. Adding enforces a limit of 100 scheduled exhibitor entries.
 * Both add and remove ask hasPendingChanges whether the day's route nodes differ from the halls of
 * its exhibitors, and on today's date they may first ask for confirmation. Applying a change
 * writes to realm only when pending, then to ucRealm, posts a DatePayload and shows a count
 * snackbar. The listener gets true when the change was applied and false when it was refused or
 * cancelled.
 */
package app.contacts

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.data2.Hall
import app.match.event.DatePayload
import core.AppModule
import app.query.findIn
import app.realm.ContactRecord
import app.realm.FavoriteSession
import app.realm.FavoriteSessionStore
import app.realm2.RealmUtils
import app.realm2.UserContentType
import app.util.isToday
import app2.App
import app2.R
import app2.StorageConfig
import com.google.android.material.snackbar.Snackbar
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.Realm
import java.util.Date
import org.greenrobot.eventbus.EventBus

object TopicDayEditor {
    /**
     * Rebuilds the days for the storage config currently held in the app settings.
     */
    fun syncCurrentTopic() {
        rebuildTopicDays(App.component.appSettings().storageConfig)
    }

    /**
     * Copies the stored sessions out of Realm keyed by date, then walks from startDate to endDate
     * inclusive in steps of 1440 minutes. Each step reuses the session whose date matches exactly,
     * or creates one whose primary key is the date's epoch milliseconds. New sessions inherit
     * defaultTitle and fallbackDescription from the first stored session, or get null when none
     * exist. A range of 1 to 3 March saves three sessions.
     */
    fun rebuildTopicDays(topic: StorageConfig) {
        FavoriteSessionStore.builder().setSource(AppModule.ROUTING).build().use {
            val ucRealm = it.realm
            val query = ucRealm.where(FavoriteSession::class.java)
            val existing = ucRealm.copyFromRealm(query.findAll())
            // If two stored sessions share a date, the later one in the list wins.
            val byDate = existing.associateBy(FavoriteSession::date)
            val defaultTitle = existing.asSequence().map(FavoriteSession::defaultTitle).firstOrNull()
            val fallbackDescription =
                existing.asSequence().map(FavoriteSession::fallbackDescription).firstOrNull()
            it.setConfirmedAll(false)
            val day = 1440
            var date = parse(topic.startDate)
            val end = parse(topic.endDate)
            // The texts are fetched once, from the start date, and then indexed by each day's
            // date.
            val texts = topic.textsFor(date)
            while (date <= end) {
                val favoriteSession = byDate.getOrElse(date) {
                    FavoriteSession().apply {
                        primaryKey = date.time.toString()
                        this.date = date

                        this.defaultTitle = defaultTitle
                        this.fallbackDescription = fallbackDescription
                    }
                }
                favoriteSession.title = texts[favoriteSession.date]
                it.save(favoriteSession)
                date = addMinutes(date, day)
            }
            it.findAll()
        }
    }

    private fun addContents(
        realm: Realm,
        ucRealm: Realm,
        topicDay: FavoriteSession,
        userContents: Collection<ContactRecord>,
        view: View?,
        pending: Boolean
    ) {
        // Only when changes are pending is the day's node in realm marked first, in its own
        // transaction, before the contacts are updated in ucRealm.
        if (pending) {
            realm.executeTransaction { prepareForAdd(topicDay, it) }
        }

        ucRealm.executeTransaction { addUserContents(userContents, topicDay, it) }
        // Listeners learn that the day changed before the snackbar reports the new count.
        EventBus.getDefault().post(DatePayload(topicDay.date))
        showCountSnackbar(ucRealm, topicDay, view)
    }

    private fun addUserContents(
        userContents: Collection<ContactRecord>,
        topicDay: FavoriteSession,
        realm: Realm
    ) {
        for (userContent in userContents) {
            userContent.addTopicDay(topicDay)
        }

    }

    /**
     * Runs inside the realm transaction; it sets complete on the day's node when findTopicDay
     * finds one and does nothing otherwise.
     */
    private fun prepareForAdd(topicDay: FavoriteSession, realm: Realm) {
        val node = App.component.getNetworkClient().topicDayRealm.findTopicDay(topicDay, true)
        if (node != null) {
            node.complete = true
        }

    }

    private fun removeContents(
        realm: Realm,
        ucRealm: Realm,
        topicDay: FavoriteSession,
        userContents: Collection<ContactRecord>,
        view: View?,
        pending: Boolean
    ) {
        // Same order as addContents: the node in realm first when pending, then the contacts in
        // ucRealm, then the event and the snackbar.
        if (pending) {
            realm.executeTransaction { prepareForRemove(topicDay, it) }
        }

        ucRealm.executeTransaction {
            removeUserContents(
                userContents,
                topicDay,
                it
            )
        }
        EventBus.getDefault().post(DatePayload(topicDay.date))
        showCountSnackbar(ucRealm, topicDay, view)
    }

    private fun prepareForRemove(topicDay: FavoriteSession, realm: Realm) {
        val node = App.component.getNetworkClient().topicDayRealm.findTopicDay(topicDay, true)
        if (node != null) {
            node.complete = true
        }

    }

    private fun removeUserContents(
        userContents: Collection<ContactRecord>,
        topicDay: FavoriteSession,
        realm: Realm
    ) {
        for (userContent in userContents) {
            userContent.removeTopicDay(topicDay)
        }

    }

    // Compares the day's route nodes with the nodes of the halls holding the scheduled exhibitors
    private fun hasPendingChanges(
        topicDay: FavoriteSession,
        addedExhibitorIds: Collection<String>?,
        removedExhibitorIds: Collection<String>?
    ): Boolean {
        // Returns true when the day has no route nodes. It returns false when the node keys equal
        // the node ids linked to the exhibitors' halls, and otherwise reports whether the keys of
        // the pending nodes differ from those linked ids. With node A not pending, node B pending
        // and linked ids {B}, the result is false; with linked ids {A}, it is true.
        return TopicRealms(App.component.getEvents(), App.component.getFavoriteIds()).use {
            val realm = it.realm
            val ucRealm = it.ucRealm
            val topicDataProvider = App.component.getNetworkClient()
            val topicMapBuilder = topicDataProvider.topicMapBuilder
            val nodes = topicMapBuilder.buildTopicMap(topicDay)
            if (nodes != null && !nodes.isEmpty()) {
                // Starts from the exhibitors scheduled on this day and applies the proposed
                // additions or removals, so the check reflects the state after the edit.
                val exhibitorIds = RealmUtils.queryScheduledIds(
                    ucRealm,
                    UserContentType.EXHIBITOR,
                    topicDay.date
                )
                if (addedExhibitorIds != null) {
                    exhibitorIds.addAll(addedExhibitorIds)
                }

                if (removedExhibitorIds != null) {
                    exhibitorIds.removeAll(removedExhibitorIds)
                }

                // Finds the halls that have a stand bound to any of these exhibitor ids.
                val halls = findIn(
                    realm.where(
                        Hall::class.java
                    ),
                    ListUtils.joinPath(
                        "stands",
                        "standBindings",
                        "exhibitor",
                        "realmId"
                    ),
                    exhibitorIds.toTypedArray()
                ).findAll() as List<Hall?>
                val graph = topicDataProvider.graph
                // Maps each hall to its graph node by the hall's realmId; halls without a node are
                // dropped, and the set removes duplicates.
                val linkedNodes = (halls.asSequence().map { graph.getNodeById(it!!.realmId) }
                    .mapNotNull { it?.realmId }.toSet())
                if (nodes.keys == linkedNodes) {
                    return@use false
                } else nodes.filter { (_, value) -> value.pending }.keys != linkedNodes
            } else {
                true
            }
        }
    }

    /**
     * True when buildTopicMap gives null or an empty map for the day.
     */
    private fun hasNoLinkedEntries(topicDay: FavoriteSession): Boolean {
        val nodes =
            App.component.getNetworkClient().topicMapBuilder.buildTopicMap(topicDay)
        return nodes == null || nodes.isEmpty()
    }

    /**
     * Counts the exhibitor entries scheduled on the day after the change; zero picks the
     * noScheduledEntries text and any other count the plural form. Nothing is shown when view is
     * null.
     */
    private fun showCountSnackbar(ucRealm: Realm, topicDay: FavoriteSession, view: View?) {
        val scheduledCount =
            RealmUtils.countScheduledOn(ucRealm, UserContentType.EXHIBITOR, topicDay.date).toInt()
        val message =
            if (scheduledCount > 0) CoreUtils.getPluralString(
                R.plurals.scheduledEntries,
                scheduledCount
            ) else CoreUtils.getString(R.string.noScheduledEntries)
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
        }

    }

    /**
     * The button only dismisses the dialog; callers report false to their listener themselves.
     */
    private fun showLimitDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.limitDialogTitle)
            .setMessage(R.string.limitDialogMessage)
            .setPositiveButton(
                R.string.limitDialogButton
            ) { dialog, which -> ignoreDialogClick(dialog, which) }
            .show()
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {
    }

    /**
     * Passes true to listener when the dialog is cancelled or the negative button is pressed, and
     * false only for the positive button; callers treat true as abort.
     */
    private fun showConfirmDialog(context: Context, listener: (Boolean) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.confirmDialogTitle)
            .setMessage(R.string.confirmDialogMessage)
            .setOnCancelListener { dialog ->
                onCancelDialog(
                    listener,
                    dialog
                )
            }
            .setNegativeButton(
                R.string.confirmDialogNegative
            ) { dialog, which -> onNegativeClick(listener, dialog, which) }
            .setPositiveButton(
                R.string.confirmDialogPositive
            ) { dialog, which -> onPositiveClick(listener, dialog, which) }
            .show()
    }

    private fun onCancelDialog(listener: ((Boolean) -> Unit)?, dialog: DialogInterface) {
        listener?.invoke(true)

    }

    private fun onNegativeClick(
        listener: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        listener?.invoke(true)

    }

    private fun onPositiveClick(
        listener: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        listener?.invoke(false)

    }

    fun addUserContentsToDay(
        realm: Realm,
        ucRealm: Realm,
        topicDay: FavoriteSession,
        userContents: Collection<ContactRecord>,
        view: View,
        listener: (Boolean) -> Unit
    ) {
        // Only records not yet scheduled on this day count toward the limit. With 98 entries
        // scheduled and 3 records, one of them already on the day, 98 + 2 = 100 is allowed, while
        // a total of 101 shows the limit dialog.
        val ucequals = ArrayList<ContactRecord>()
        userContents.forEach { if (!it.scheduledTopicDays.contains(topicDay)) ucequals += it }
        if (RealmUtils.countScheduledOn(
                ucRealm,
                UserContentType.EXHIBITOR,
                topicDay.date
            ).toInt() + ucequals.size > 100
        ) {
            showLimitDialog(view.context)
            listener(false)
            return
        }
        // All given ids are passed as additions, including those of records already on the day.
        val exhibitorIds = userContents.map { it.realmId }
        val pending = hasPendingChanges(topicDay, exhibitorIds, null)
        val date = topicDay.date
        // Confirmation is asked only for today's date, and only when the day has route nodes and
        // the edit leaves them out of step; otherwise the change is applied at once.
        if (date.isToday() && !hasNoLinkedEntries(topicDay) && pending) {
            showConfirmDialog(view.context) {
            if (it) {
                listener(false)
            } else {
                addContents(realm, ucRealm, topicDay, userContents, view, pending)
                listener(true)
            }
        }
        } else {
            addContents(realm, ucRealm, topicDay, userContents, view, pending)
            listener(true)
        }

    }

    fun removeUserContentsFromDay(
        realm: Realm,
        ucRealm: Realm,
        topicDay: FavoriteSession,
        userContents: Collection<ContactRecord>,
        view: View,
        listener: (Boolean) -> Unit
    ) {
        // Unlike adding, removal has no limit check.
        val exhibitorIds = userContents.map { it.realmId }
        val pending = hasPendingChanges(topicDay, null, exhibitorIds)
        val date = topicDay.date
        // Without the linked-entries check used when adding, a day with no route nodes counts as
        // pending, so a removal on today then always asks for confirmation.
        if (date.isToday() && pending) {
            showConfirmDialog(view.context) { canceled ->
                if (canceled) {
                    listener(false)
                } else {
                    removeContents(
                        realm,
                        ucRealm,
                        topicDay,
                        userContents,
                        view,
                        pending
                    )
                    listener(true)
                }
            }
        } else {
            removeContents(realm, ucRealm, topicDay, userContents, view, pending)
            listener(true)
        }
    }

    /**
     * Finds the stored day whose date equals topicDate in ucRealm, then removes the record if it
     * is scheduled there and adds it otherwise. When no day matches, it returns without calling
     * listener.
     */
    fun toggleUserContent(
        realm: Realm,
        ucRealm: Realm,
        topicDate: Date,
        userContent: ContactRecord,
        view: View,
        listener: (Boolean)->Unit
    ) {
        val query = ucRealm.where(FavoriteSession::class.java)
        query.equalTo("date", topicDate)

        val topicDay = query.findFirst() ?: return
        if (userContent.scheduledTopicDays.contains(topicDay)) {
            removeUserContentsFromDay(
                realm,
                ucRealm,
                topicDay,
                setOf(userContent),
                view,
                    listener
            )
        } else {
            addUserContentsToDay(
                realm,
                ucRealm,
                topicDay,
                setOf(userContent),
                view,
                    listener
            )
        }
    }
}
