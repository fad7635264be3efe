/*
 * Opens TopicDetailFragment as a page item, carries the chosen topic config id in its page
 * arguments under topicConfigIdKey, and registers under the topic-details analytics screen path.
 */
package topics

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.content.TopicDetailFragment
import de.elmenex.messeapp.core.AnalyticsTracker
import javax.inject.Inject

class TopicDetailsScreen @Inject constructor() : PageItem() {

    private val topicDetailsTag: String? = AnalyticsTracker.ScreenPath.TOPIC_CONFIG_DETAILS.toString()

    fun setTopicConfigId(topicConfigId: String) {
        pageArguments.putString(topicConfigIdKey, topicConfigId)
    }

    override fun buildFragment(): Fragment = TopicDetailFragment()

    override fun getRegistrationKey(): String? = topicDetailsTag

    companion object {
        val topicConfigIdKey: String = "topicConfigId"
    }
}
