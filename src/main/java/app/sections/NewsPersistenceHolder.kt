/*
 * A lazy initializer that builds a news repository from the current activity's topic and default
 * realms; with no current activity, both are null.
 */
package app.sections

import app2.App
import news.NewsItemRepository

object NewsPersistenceHolder : () -> NewsItemRepository {
    override fun invoke(): NewsItemRepository {
        val activity = App.component.currentActivity
        return NewsItemRepository.builder()
            .setRealm(activity?.topicRealm)
            .setMetaRealm(activity?.defaultRealm)
            .build()
    }
}
