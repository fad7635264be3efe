/*
 * Drives a media gallery for one news item: selectNewsItem loads the item from the topic realm and
 * sets the start position, and the previous and next methods step through its media. Each change
 * is posted on positionState as a pair of position and flag. The flag is null after a move, false
 * when already at the first media and true when already at the last.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.localfile.LocalFileSummary
import app.realm2.RealmUtils
import app2.App
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import news.NewsItem

internal class NewsGalleryViewModel : ViewModel() {
    var position = 0
        private set
    private val positionStateMutable = MutableLiveData<Pair<Int, Boolean?>>(position to null)
    val positionState: LiveData<Pair<Int, Boolean?>> = positionStateMutable

    fun getMediaForNewsItems(newsItemIds: List<String>) = getRealm()?.where<NewsItem>()?.let { query ->
        query.oneOf("realmId", newsItemIds.toTypedArray())
    }?.findAll()?.mapNotNull { it.media.firstOrNull() }.orEmpty()

    fun getCurrentMedia(): LocalFileSummary? = newsItem.media[position]

    fun getNextMedia() = newsItem.media.getOrNull(position + 1)

    fun getRealm() = App.component.getCurrentActivity()?.topicRealm

    fun getSecondaryRealm() = App.component.getCurrentActivity()?.defaultRealm

    /**
     * Must succeed before the media or transaction methods run, since they read the lateinit
     * newsItem; when the item is not found it returns false and changes nothing.
     */
    fun selectNewsItem(newsItemId: String, newPosition: Int): Boolean = getRealm()?.where<NewsItem>()?.equalTo("realmId", newsItemId)?.findFirst()?.also { newsItem ->
        this.newsItem = newsItem
        position = newPosition
        positionStateMutable.postValue(newPosition to null)
    } != null

    fun applyPendingTransaction() {
        // The matching user content record lives in the default realm and is marked read only when
        // one exists.
        val favorite = RealmUtils.findUserContentOf(getSecondaryRealm(), newsItem, false)
        if (favorite != null) {
            getSecondaryRealm()?.executeTransaction {
                favorite.isRead = true
            }
        }
    }

    fun showPreviousMedia() {
        if (position > 0) {
            position -= 1
            positionStateMutable.postValue(position to null)
        }
        else {
            positionStateMutable.postValue(position to false)
        }
    }

    fun showNextMedia() {
        if (position + 1 < newsItem.media.size) {
            position += 1
            positionStateMutable.postValue(position to null)
        }
        else {
            positionStateMutable.postValue(position to true)
        }
    }

    lateinit var newsItem: NewsItem
}
