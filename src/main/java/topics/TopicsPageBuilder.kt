package topics

import app.list.BaseListFragmentBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the topic list page, each one fresh from the injected provider.
 */
class TopicsPageBuilder @Inject constructor(
    provider: Provider<TopicListScreen>
) : BaseListFragmentBuilder<TopicsPageBuilder, TopicListScreen>(provider)
