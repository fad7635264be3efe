/*
 * Builds TopicDetailsScreen through the base builder, then copies in the id set by
 * withTopicConfigId. Calling build first throws, since topicConfigId is lateinit.
 */
package topics

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class TopicDetailsScreenBuilder @Inject constructor(
    provider: Provider<TopicDetailsScreen>?,
) : PageItemBuilder<TopicDetailsScreenBuilder, TopicDetailsScreen>(provider) {

    private lateinit var topicConfigId: String

    override fun build(): TopicDetailsScreen {
        val result = super.build()
        result.setTopicConfigId(topicConfigId)
        return result
    }

    fun withTopicConfigId(topicConfigId: String): TopicDetailsScreenBuilder {
        this.topicConfigId = topicConfigId
        return this
    }
}
