/*
 * Reads, saves and deletes a FavoriteSession's stored Route, matched by using the session's
 * primaryKey as the route's realm id. Each call opens its own ROUTING repository and closes it
 * when done.
 */
package app.graph

import app.realm.FavoriteSession
import app.route.PathRepository
import app.route.Route
import core.AppModule
import io.realm.Realm

object TopicDayRealm {

    /**
     * Unless managed is true, the route is passed through realm.copyFromRealm while the repository is still
     * open, because it closes when use ends.
     */
    fun findTopicDay(topicDay: FavoriteSession, managed: Boolean = false): Route? {
        return PathRepository.builder().setDataSource(AppModule.ROUTING).build().use { s ->
            var route = s.findByRealmId(topicDay.primaryKey)
            if (route != null && !managed) {
                route = s.realm.copyFromRealm(route)
            }
            route
        }
    }

    /**
     * A non-null route is tagged with the session's key and attached. A null route means the
     * stored route is deleted, if one exists.
     */
    fun saveTopicDay(topicDay: FavoriteSession, route: Route?) {
        PathRepository.builder().setDataSource(AppModule.ROUTING).build().use { s ->
            if (route != null) {
                route.realmId = topicDay.primaryKey
                s.attach(route)
            } else {
                // Realm only allows an object to be deleted inside a write transaction.
                s.realm.executeTransaction { realm ->
                    deleteTopicDay(s, topicDay, realm)
                }
            }
        }
    }

    private fun deleteTopicDay(s: PathRepository, topicDay: FavoriteSession, realm: Realm) {
        val route = s.findByRealmId(topicDay.primaryKey)
        if (route != null) {
            route.deleteFromRealm()
        }
    }
}
