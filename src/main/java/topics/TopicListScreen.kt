/*
 * Lists topics from Realm in a three-column grid and opens a details screen for the tapped topic.
 * initialize must run first, because every list call goes through the lateinit listDataDelegate.
 * loadData builds query options: sorted by topicStart ascending, searching title and subtitle, and
 * filtered by buildQuery according to itemKind, which defaults to FUTURE. The loaded rows reach
 * the caller's listener through deliverResult. setItemKind only affects loads started after it is
 * called.
 */
package topics

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.action.PageManager
import app.activity.GeneratedTopicConfigActivity
import app.realmlist.QueryOptions
import app.realmlist.RealmResultList
import app.list.BaseListFragment
import loader.DataLoader
import loader.ListInfo
import io.reactivex.functions.Function
import app.settings.SponsorBannerProvider
import app.list.EmptyState
import app.ui.list.QueryColumns
import app.util.startOfDay
import app.util.loadLocalFile
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemKind
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.RecyclerListFragment
import io.realm.RealmQuery
import io.realm.Sort
import javax.inject.Inject
import java.util.Date

class TopicListScreen @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseListFragment<GarteToTopic>(pageManager, bannerHandler), RecyclerListFragment.LayoutManagerProvider {
    /**
     * Set only in initialize; getListStore, close, getBubbleCountDefault and fillListInfo all fail
     * if they run before it.
     */
    private lateinit var listDataDelegate: RealmResultList<GarteToTopic, TopicStore>
    override var title: String? = CoreUtils.getString(R.string.topic_list_title)
    private val listTag: String? = AnalyticsTracker.ScreenPath.TOPIC_CONFIG_LIST.toString()

    private var itemKind: GarteToViewItemKind = GarteToViewItemKind.FUTURE

    override fun getEmptyMessage(): String = CoreUtils.getString(R.string.topic_list_empty)

    override fun getListStore() = listDataDelegate

    override fun getRegistrationKey(): String? = listTag

    fun setTitle2(title: String?) {
        this.title = title
    }

    

    override fun initialize() {
        listDataDelegate = RealmResultList(GarteToTopic::class.java)
        listDataDelegate.configure(TopicStore.builder())
    }

    /** The topics come from the topic switcher's own update, which the list starts as it opens; the list follows its writes. */
    override fun onBeforeDisplay() {
        super.onBeforeDisplay()
        App.component.getNavigator().startGarteToUpdate()
    }

    override fun loadData(listener: DataLoader.ResultCallback<GarteToTopic>, searchText: String?) {
        var currentActivity = this.currentActivity
        // Without an activity nothing is queried; the listener still gets a null result, so the
        // caller is not left waiting.
        if (currentActivity == null) {
            listener.onResult(null)
            return
        }

        val queryOptions = QueryOptions<GarteToTopic>().apply {
            this.searchText = searchText
            sort = QueryColumns(arrayOf<String>("topicStart"), arrayOf<Sort>(Sort.ASCENDING))
            // The modifier runs when the query is built, so it uses the itemKind current at that
            // moment.
            queryModifier = Function<RealmQuery<GarteToTopic>, RealmQuery<GarteToTopic>> { query -> buildQuery(query) }
            searchFields = setOf("title", "subtitle")
        }

        listDataDelegate.loadResults(
            { loadedItems -> deliverResult(listener, loadedItems) },
            queryOptions
        )
    }

    private fun buildQuery(query: RealmQuery<GarteToTopic>): RealmQuery<GarteToTopic> {
        val realmQuery = when (this.itemKind) {
            // PAST keeps topics whose topicEnd is at or before Date().startOfDay(), and FUTURE
            // keeps topics starting strictly after now. Every other kind takes the running branch:
            // started at or before now and topicEnd at or after Date().startOfDay().
            GarteToViewItemKind.PAST ->
                query.lessThanOrEqualTo("topicEnd", Date().startOfDay())
            GarteToViewItemKind.FUTURE ->
                query.greaterThan("topicStart", Date())
            else ->
                // Show currently running events
                query.lessThanOrEqualTo("topicStart", Date()).and().greaterThanOrEqualTo("topicEnd", Date().startOfDay())
        }
        return realmQuery
    }

    private fun deliverResult(listener: DataLoader.ResultCallback<GarteToTopic>, result: List<GarteToTopic>?) {
        listener.onResult(result)
    }

    override fun bindView(view: View, data: GarteToTopic) {
        val iconView = view.findViewById<ImageView>(R.id.topic_icon)
        val titleView = view.findViewById<TextView>(R.id.topic_title)
        val subtitleView = view.findViewById<TextView>(R.id.topic_subtitle)

        val iconFile = data.appicon
        // A topic without an icon file shows an empty icon view.
        if (iconFile != null) {
            iconView.loadLocalFile(iconFile)
        } else {
            iconView.setImageDrawable(null)
        }

        titleView.text = data.title
        subtitleView.text = data.subtitle
    }

    /**
     * Ignores the passed context and uses the application component's context, with three columns.
     */
    override fun createLayoutManager(context: Context?): GridLayoutManager = GridLayoutManager(App.component.context, 3)

    override fun getLayoutId(modelType: Class<out GarteToTopic>?): Int = R.layout.topic_list_item

    override fun onItemClick(view: View, topicConfig: GarteToTopic) {
        // Topics without an id do nothing when tapped.
        val id = topicConfig.id ?: return
        App.component.getUserStore().topicDetailsScreenBuilder().withTopicConfigId(id).build()
            .open(GeneratedTopicConfigActivity::class.java)
    }

    fun setItemKind(kind: GarteToViewItemKind) {
        this.itemKind = kind
    }

    override fun close() {
        listDataDelegate.close()
    }

    /**
     * The bubble count is the number of rows in the current Realm result.
     */
    override fun getBubbleCountDefault() = listDataDelegate.resultCount()

    override fun onHide() {
        super.onHide()
        // Hiding the list resets the content background to white after the base class's own hide
        // handling.
        setContentBackground(Color.WHITE)
    }

    override fun fillListInfo(listInfo: ListInfo) {
        // All rows are shown in one list with no section headers.
        listDataDelegate.displayUnsectioned(listInfo)
    }

    /**
     * No EmptyState object is supplied for any item class.
     */
    override fun getEmptyState(itemClass: Class<out GarteToTopic>): EmptyState? = null
}
