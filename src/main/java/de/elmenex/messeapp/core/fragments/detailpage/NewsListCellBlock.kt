/*
 * Renders news items as list cells: bold title and subtitle while unread, an optional logo, a
 * date/category subtitle and an additional-info badge. Clicking a cell stores the read state in
 * the realm before opening the news detail page. The items, the show-all title and the starting
 * icon flag come from the field getter under NewsField keys. The icon flag stays mutable so an
 * owner can change it between binds.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app2.App
import app.R
import app.contacts.DateTextFormatter
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import app.list.BaseListFragment
import news.NewsItem
import app.listfields.NewsListSection
import app.listfields.Section
import app.realm2.RealmUtils
import app.util.loadImage

/**
 * FavoriteEntityListBlock passes null here and uses only cell layout, binding, clicks and
 * setHideIcons.
 */
class NewsListCellBlock(private val fieldGetter: EnumValueMapper<NewsListCellBlock.NewsField, Any?>?) : BlockListPage<NewsListSection, NewsItem>() {

    /**
     * These keys are shared with NewsListDetailBlock, which reads NEWS_ITEMS and ENTITY_NAME the
     * same way.
     */
    enum class NewsField {
        ENTITY_NAME, NEWS_ITEMS, HIDE_ICONS
    }

    private var hideIcons: Boolean

    @Suppress("UNCHECKED_CAST")
    private val newsItems by lazy { getValue(fieldGetter, NewsField.NEWS_ITEMS) as List<NewsItem> }

    init {
        // Without a HIDE_ICONS value the logo is shown; setHideIcons can change this later.
        hideIcons = valueOr(fieldGetter, NewsField.HIDE_ICONS, false) as Boolean
    }


    override fun getBlockType() = Section.SectionType.NEWS_LIST

    override fun getItems(): List<NewsItem> = newsItems

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String {
        // The string resource is chosen from the key together with the detail page type, so each
        // page type can have its own heading.
        val titleId = ResourceLookup.resolveStringId("detail_block_list_news", detailPageType)

        return CoreUtils.getString(titleId)
    }


    public override fun bindCell(cellView: View, entity: NewsItem) {
        val titleView = cellView.findViewById<TextView>(R.id.textview_title)
        val subtitleView = cellView.findViewById<TextView>(R.id.textview_subtitle)
        val logoView: ImageView = cellView.findViewById(R.id.entity_icon)
        val badges: BadgesLayout = cellView.findViewById(R.id.detailcell_badge_container)
        val realm = activity.getDefaultRealm()
        // Passing false here goes with the null check below. A missing user-content record counts
        // as unread, just like one not yet marked read.
        val contact = RealmUtils.findUserContentOf(realm, entity, false)
        val isUnread = contact == null || !contact.isRead()

        titleView.setTypeface(null, if(isUnread) Typeface.BOLD else Typeface.NORMAL)
        subtitleView.setTypeface(null, if(isUnread) Typeface.BOLD else Typeface.NORMAL)

        CoreUtils.setTextOrHide(formatSubtitle(entity), subtitleView)

        // When hidden, the logo is set to GONE; otherwise the image loads with the default company
        // logo as its placeholder.
        if (hideIcons) {
            logoView.visibility = View.GONE
        } else {
            logoView.loadImage(entity.imageUrl, R.drawable.default_company_logo)
        }

        titleView.text = entity.title
        addBadges(entity, badges)

        // shorten the subtitle once the line counts are known
        titleView.post {
            // Line counts are only valid after layout, hence the post. For example, a 3-line title
            // with a 2-line subtitle gives 5 > 3, so the subtitle shrinks to 1 line.
            if (titleView.lineCount + subtitleView.lineCount > 3) {
                subtitleView.maxLines = 1
            }
        }
    }

    public override fun getCellLayoutId(entity: NewsItem) = R.layout.list_news_item

    public override fun onCellClick(view: View, entity: NewsItem) {
        val realm = activity.getDefaultRealm()
        // Here true is passed and the result is used without a null check.
        val newsContact = RealmUtils.findUserContentOf(realm, entity, true)

        // Read state is written before navigating, so the cell shows normal weight when the list
        // is drawn again.
        realm.executeTransaction {
            newsContact.setRead(true)
        }

        pageManager.newsItemDetailPageItem().setNewsItemId(entity.id).build().showPageIn()
    }

    override fun getShowAllTarget(): BaseListFragment<*> {
        val name = getValue(fieldGetter, NewsField.ENTITY_NAME) as String

        // The full list is filtered by this page's entityId as organization and titled with the
        // section title plus the entity name.
        return pageManager.newsItemsListPageItem().withOrganizations(entityId).withTitle(getSectionTitle(contentType), name).build()
    }

    /**
     * Called before each bindCell by FavoriteEntityListBlock, which decides per news category.
     */
    fun setHideIcons(value: Boolean) {
        hideIcons = value
    }

    private fun formatSubtitle(entity: NewsItem): String? {
        val date = entity.publishedDate?.let {
            val config = AppConfig.getInstance()
            DateTextFormatter.formatDateTime(it, config.dateFormatStyle, config.timeFormatStyle)
        }

        // On exhibitor pages the subtitle is only the published date, which may be null and then
        // hides the subtitle view.
        if (contentType == DetailFragmentBase.DetailType.EXHIBITOR) {
            return date
        }

        val exhibitorName = entity.category?.name

        // Elsewhere the category name is added. For example, a formatted date and category "Hall
        // A" are joined as "<date> / Hall A".
        return CoreUtils.joinStrings(" / ", date, exhibitorName)
    }

    private fun addBadges(entity: NewsItem, badges: BadgesLayout) {
        // The check runs against the app's event collection, and a single coloured info icon is
        // added when it finds a match.
        val hasAdditionalInfo = RealmUtils.hasAdditionalInfo(App.component.getEvents(), entity)

        if (hasAdditionalInfo) {
            val color = CoreUtils.getColorResource(R.color.core)
            badges.addIconBadge(R.drawable.ic_additional_info_small, color, color)
        }
    }
}
