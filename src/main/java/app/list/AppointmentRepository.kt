/*
 * Supplies appointment items through the suspending fetchEntities, which as written returns an
 * empty list whatever the held Realm providers contain.
 */
package app.list

import app.action.PageManager
import io.realm.Realm
import javax.inject.Provider
import ui.sections.AppointmentItem

class AppointmentRepository(
    pageManager: PageManager,
    private val realmProvider: Provider<Realm>,
    private val ucRealmProvider: Provider<Realm>
) {
    suspend fun fetchEntities(): List<AppointmentItem> {
        return emptyList()
    }
}
