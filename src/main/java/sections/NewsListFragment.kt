package sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import io.realm.kotlin.oneOf
import app.binding.ToolbarBinding
import app.news2.NewsList
import app.realm2.RealmUtils
import app.util.getToolbarElevation
import app.util.setToolbarElevation
import app2.R
import de.elmenex.messeapp.core.AppConfig
import news.NewsItem

open class NewsListFragment : SectionListFragment() {
    override val layoutRes: Int = R.layout.fragment_news_list
    private var toolbarElevation: Float = 0f
    var selectedCategories: Array<String>? = null
        private set

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (pageManager.isPageIdRegistered(AppConfig.getInstance().notificationKey)) {
            inflater.inflate(R.menu.menu_news_list, menu)
            val newsList =
                pageManager.getPageItem(AppConfig.getInstance().notificationKey) as? NewsList
            selectedCategories = newsList?.categories
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = activity.findToolbar()
        val binding = ToolbarBinding.inflate(inflater, toolbar, true)
        binding.navigationButton.setOnClickListener { view -> onNavigationClick(view) }

        toolbarElevation = toolbar.getToolbarElevation()
        toolbar.setToolbarElevation(0f)
        toolbar.elevation = 0f

        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val toolbar = activity.findToolbar()
        toolbar.setToolbarElevation(toolbarElevation)
    }

    private fun onNavigationClick(view: View) {
        activity.getCurrentPage<app.action.PageItem>()?.showCurrentPage()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_notifications -> {
                val page =
                    pageManager.getPageItem(AppConfig.getInstance().notificationKey)
                page?.showCurrentPage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val realm = activity.topicRealm
        val query = realm.where(NewsItem::class.java)
        selectedCategories?.let {
            query.oneOf(
                RealmUtils.joinWithDots(
                    "categoryBindings",
                    "category",
                    "categoryId"
                ), it
            )
        }
        val items = query.findAll()
        var hasUnreadItems = items.isNotEmpty()
        if (hasUnreadItems) {
            hasUnreadItems = items.any {
                RealmUtils.findUserContentOf(activity.defaultRealm, it, false)?.isRead

                val userContent =
                    RealmUtils.findUserContentOf(activity.defaultRealm, it, false)

                return@any userContent?.isRead != true
            }
        }
        val drawableResId =
            if (hasUnreadItems) R.drawable.ic_notifications_unread else R.drawable.ic_notifications
        menu.findItem(R.id.action_notifications)?.setIcon(drawableResId)
    }

    override fun onResume() {
        super.onResume()
        activity.invalidateOptionsMenu()
    }
}
