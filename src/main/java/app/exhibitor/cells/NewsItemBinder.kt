/*
 * Binds news items in one of two layouts, chosen once at construction from LayoutStyle, and
 * handles taps and the bookmark action. The default layout shows date and source text, an unread
 * indicator taken from the item's persisted record, an optional icon, and a badge row built from
 * favorite state, realm categories and the exhibitor. The custom layout shows a fixed icon, a
 * colored read container, a content image and category chips whose icons are SVG or raster files.
 * A tap first marks the item read in a cache-realm transaction, then routes by source type to an
 * external video app, a web view page or the detail page. The bookmark action writes a
 * FavoriteChange, posts an event and schedules a favorites sync.
 */
package app.exhibitor.cells

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import app.action.PageManager
// In this file Category names the badge model and CategoryEntity the realm category that carries it.
import app.badge.RealmBaseModel as Category
import app.badge.Category as CategoryEntity
import app.badge.CategoryType
import app.binding.MaterialCardImageBinding
import app.contacts.DateTextFormatter
import app2.App
import app.core.R
import app.list.EmptyState
import app.favorites.FavoriteChange
import app.match.event.FavoriteChangedEvent
import news.NewsItem
import news.NewsItemRepository
import news.NewsSource
import app.realm2.RealmUtils
import app.util.loadImage
import app.util.show
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import org.greenrobot.eventbus.EventBus
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * Binder for news items in a default or a custom layout, with read state and bookmarks.
 *
 * @property pageManager Page creation and navigation manager.
 * @property persistenceHelper Realm-backed persistence helper.
 * @property layout Layout style.
 */
class NewsItemBinder @JvmOverloads constructor(
    private val pageManager: PageManager,
    private val persistenceHelper: NewsItemRepository,
    private val layout: LayoutStyle = LayoutStyle.DefaultLayout.DEFAULT
) : ItemBinder<NewsItem> {

    /**
     * Layout style for news items.
     * - [DefaultLayout]: Default news item layout with optional source icon display
     * - [CustomLayout]: Custom layout with a fixed icon, a colored background element and category chips
     */
    sealed class LayoutStyle {
        /**
         * The private constructor makes DEFAULT the only DefaultLayout instance.
         */
        class DefaultLayout private constructor() : LayoutStyle() {
            companion object {
                @JvmField val DEFAULT = DefaultLayout()
            }
        }

        /**
         * Custom layout for news items with additional visual elements.
         *
         * @property iconResId Drawable resource for the icon (defaults to R.drawable.default_news_icon).
         * @property backgroundColor Optional background color (null uses white).
         */
        class CustomLayout(
            @DrawableRes iconResId: Int? = null,
            backgroundColor: Int? = null
        ) : LayoutStyle() {
            /**
             * A null argument falls back to the default news icon. A null color likewise becomes
             * white.
             */
            @DrawableRes
            val iconResId: Int = iconResId ?: R.drawable.default_news_icon
            @ColorInt
            val backgroundColor: Int = backgroundColor ?: Color.WHITE
        }
    }

    @LayoutRes
    private val layoutId: Int
    private var bookmarkEnabled: Boolean

    /**
     * The layout resource is fixed here, so switching style needs a new binder. bookmarkEnabled
     * starts false until setBookmarkEnabled is called.
     */
    init {
        this.layoutId = if (layout is LayoutStyle.CustomLayout) R.layout.cell_news_custom else R.layout.cell_news
        this.bookmarkEnabled = false
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Only the default layout gets a header, with its top padding set from news_list_spacing. The
     * custom layout returns null.
     */
    override fun getItemHeader(): EmptyState? {
        return if (layout is LayoutStyle.DefaultLayout) {
            val header = EmptyState.create()
            header.padding.top = CoreUtils.getDimensionPixels(R.dimen.news_list_spacing)
            header
        } else {
            null
        }
    }

    override fun bind(view: View, item: NewsItem) {
        bindItem(view, item, false)
    }

    /**
     * bind always passes false for newsRead. The layout chosen at construction decides which
     * binding path runs.
     */
    fun bindItem(
        view: View,
        item: NewsItem,
        newsRead: Boolean
    ) {
        when (layout) {
            is LayoutStyle.CustomLayout -> bindCustomLayout(view, item, newsRead, layout)
            else -> bindDefaultLayout(view, item, newsRead)
        }
    }

    private fun bindDefaultLayout(view: View, item: NewsItem, newsRead: Boolean) {
        val optionalView = view.findViewById<View>(R.id.unread_indicator)
        val dateView = view.findViewById<TextView>(R.id.txt_date)
        val sourceView = view.findViewById<TextView>(R.id.txt_source)

        var dateText: CharSequence? = null
        if (item.publishedDate != null) {
            // With a published date, the text is the time and the date joined by " | ". Without
            // one, the text stays null.
            dateText = CoreUtils.joinStrings(
                " | ",
                DateTextFormatter.formatSimpleTimeString(item.publishedDate),
                DateTextFormatter.formatDateString(item.publishedDate, DateTextFormatter.getDateFormat(true), true)
            )
        }
        dateView.text = dateText
        dateView.visibility = View.VISIBLE
        sourceView.setText(item.getSourceUrl())

        // Read state comes from the persisted record. When read, the indicator is hidden, and the
        // date view is also hidden if there is no date text. When unread, the indicator is shown.
        val source = persistenceHelper.contactRecordFor(item)
        if (source.isRead()) {
            optionalView.visibility = View.GONE
            if (dateText == null || dateText.isEmpty()) {
                dateView.visibility = View.GONE
            }
        } else {
            optionalView.visibility = View.VISIBLE
        }

        val iconView = view.findViewById<ImageView>(R.id.img_icon)
        // Sources whose realmId is listed in newsWithoutIconFlags hide the icon. All others load
        // imageUrl, falling back to the news placeholder.
        if (AppConfig.getInstance().newsWithoutIconFlags.contains(item.source.realmId)) {
            iconView.visibility = View.GONE
        } else {
            iconView.loadImage(item.imageUrl, R.drawable.placeholder_news_icon)
        }
        bindBadges(view, item)
    }

    private fun bindCustomLayout(view: View, item: NewsItem, newsRead: Boolean, layout: LayoutStyle.CustomLayout) {
        // Set source/publisher text
        val publisherView = view.findViewById<TextView>(R.id.txt_source)
        publisherView.text = item.sourceUrl

        // Set headline
        val headlineView = view.findViewById<TextView>(R.id.txt_headline)
        headlineView.text = item.title

        // Set articleReadContainer background color
        val articleReadContainer = view.findViewById<TextView>(R.id.article_read_container)
        articleReadContainer.setBackgroundColor(layout.backgroundColor)

        val sourceIconView = view.findViewById<ImageView>(R.id.img_icon)
        sourceIconView.setImageResource(layout.iconResId)

        val contentImageView = view.findViewById<ImageView>(R.id.img_content)
        // The guid serves as the image URL for Picasso. A null guid shows the placeholder image
        // instead.
        if (item.getGuid() == null) {
            // Show placeholder when guid is null
            contentImageView.setImageResource(R.drawable.placeholder_news_image)
        } else {
            // Load image asynchronously
            com.squareup.picasso.Picasso.with(view.context)
                .load(item.getGuid())
                .into(contentImageView)
        }

        // Bind badges to custom badges container
        val badgesContainer = view.findViewById<LinearLayout>(R.id.badges_container)
        // The container is cleared first so a recycled row does not accumulate chips from its
        // earlier item.
        badgesContainer.removeAllViews()

        val inflater = LayoutInflater.from(view.context)
        // Bindings whose category has no badge are dropped.
        val categories = item.getCategoryBindings().mapNotNull { it.category.badge }
        for (category in categories) {
            val badgeBinding = MaterialCardImageBinding.inflate(inflater)
            badgeBinding.labelView.text = category.subtitle
            category.attachment?.path?.let {
                // Paths containing "svg" are read from the local files directory and rendered by
                // AndroidSVG into a PictureDrawable. The view uses a software layer because
                // hardware acceleration does not draw Picture drawables. On an IO or parse error,
                // show is never reached. Other paths are loaded by Picasso from the files URL plus
                // the path.
                if (it.contains("svg")) {
                    try {
                        FileInputStream(CoreUtils.getFilesDirPath() + it).use { inputStream ->
                            val imageDrawable = PictureDrawable(com.caverock.androidsvg.SVG.getFromInputStream(inputStream).renderToPicture())
                            badgeBinding.iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                            badgeBinding.iconView.setImageDrawable(imageDrawable)
                            badgeBinding.iconView.show()
                        }
                    } catch (e: IOException) {
                        // Ignore for invalid drawable/image
                    } catch (e: com.caverock.androidsvg.SVGParseException) {
                        // Ignore for invalid drawable/image
                    }
                } else {
                    com.squareup.picasso.Picasso.with(view.context)
                        .load(CoreUtils.getFilesUrl() + it)
                        .noFade()
                        .into(badgeBinding.iconView)
                    badgeBinding.iconView.show()
                }
            }
            badgesContainer.addView(badgeBinding.root)
        }
    }

    /**
     * Returns the categories of [item]'s visible category bindings, expanded for [CategoryType.NEWS]
     * and sorted by order key.
     */
    private fun getRelevantCategories(item: NewsItem): List<Category> {
        val realm = item.realm
        // The Rx chain runs over an in-memory iterable, so blockingGet returns right away with the
        // IDs of the enabled bindings. That list feeds the realm query below.
        val categoryIds = io.reactivex.Observable.fromIterable(item.getCategoryBindings())
            .filter { cb -> cb.isEnabled() }
            .map { cb -> cb.category.categoryId }
            .toList()
            .blockingGet() as List<String>
        val filter = RealmUtils.expandCategoryIds(realm, categoryIds, CategoryType.NEWS)

        return realm.where(CategoryEntity::class.java)
            .equalTo("categoryTypeName", CategoryType.NEWS.name)
            .`in`("categoryId", filter)
            .sort("orderKey")
            .findAll()
            .mapNotNull { it.badge }
    }

    /**
     * When true, bindBadges adds the bookmark badge for favorites and populateMenu stops adding
     * the bookmark action.
     */
    fun setBookmarkEnabled(bookmarkEnabled: Boolean) {
        this.bookmarkEnabled = bookmarkEnabled
    }

    fun onItemClick(view: View, item: NewsItem) {
        // The read flag is committed in its own transaction before any navigation starts.
        persistenceHelper.getCacheRealm().executeTransaction {
            persistenceHelper.contactRecordFor(item).setRead(true)
        }

        when (item.source.type) {
            NewsSource.Type2.YOUTUBE -> openVideo(item, "youtube")
            NewsSource.Type2.VIMEO -> openVideo(item, "vimeo")
            NewsSource.Type2.RSS -> {
                // The share button appears only when both showHeader and showEvents are set.
                val sharable = AppConfig.getInstance().showHeader && AppConfig.getInstance().showEvents
                // An http link while offline shows a toast and opens nothing. Non-http links, or
                // any link while connected, open the web view page.
                if (item.link?.startsWith("http") == true && !CoreUtils.isNetworkConnected()) {
                    CoreUtils.showToastResourceWithDuration(R.string.error_no_network, Toast.LENGTH_LONG)
                } else {
                    val page = pageManager.webViewPageItem().newBuilder(item).showShareButton(sharable).build()
                    page.showCurrentPage()
                }
            }
            else -> {
                // Example: a link with a null or empty summary opens the URL directly. Any summary
                // text, or no link, opens the detail page by item id.
                if (item.link != null && item.summary.isNullOrEmpty()) {
                    val page = pageManager.webViewPageItem().newUrlBuilder(item.link!!).build()
                    page.showCurrentPage()
                } else {
                    pageManager.newsItemDetailPageItem().setNewsItemId(item.id).build().showCurrentPage()
                }
            }
        }
    }

    /**
     * The action is added only when showMap is off, showProducts is on and bookmarkEnabled is
     * false. Its label and icon follow the current favorite flag. R.id.action_bookmark is returned
     * whether or not an action was added.
     */
    fun populateMenu(options: ItemActionBuilder, item: NewsItem): Int {
        val config = AppConfig.getInstance()
        if (!config.showMap && config.showProducts && !bookmarkEnabled) {
            val source = persistenceHelper.contactRecordFor(item)
            val iconRes = if (source.isFavorite()) {
                R.drawable.ic_bookmark_remove
            } else {
                R.drawable.ic_bookmark_add
            }
            options.addAction(0, if (source.isFavorite()) R.string.remove_bookmark else R.string.add_bookmark, iconRes)
        }
        return R.id.action_bookmark
    }

    /**
     * The id argument is not examined. Inside one transaction, a FavoriteChange stamped with the
     * current time and current favorite flag is applied and the event is posted. The sync is
     * scheduled and the callback completed after the transaction.
     */
    fun onItemAction(id: Int, item: NewsItem, callback: RecyclerListAdapter.ActionCallback) {
        persistenceHelper.getCacheRealm().executeTransaction {
            val source = persistenceHelper.contactRecordFor(item)
            source.applyFavoriteChange(FavoriteChange(Date().time, source.isFavorite()))
            EventBus.getDefault().post(FavoriteChangedEvent())
        }
        App.component.getFavorites().scheduleSync()
        callback.onComplete()
    }

    /**
     * Without a link, nothing happens. The screen view is sent before the intent is shown, using a
     * Locale.US format of the template with platform and sourceUrl. A missing handling app yields
     * a toast.
     */
    private fun openVideo(item: NewsItem, platform: String) {
        if (item.link == null) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse(item.link))
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

        val path = String.format(Locale.US, AnalyticsTracker.ScreenPath.NEWS_ITEM_TEMPLATE.toString(), platform, item.sourceUrl)
        AnalyticsTracker.getInstance().sendScreenView(path, null)
        try {
            CoreUtils.showIntentDialogOnUiThread(intent)
        } catch (e: ActivityNotFoundException) {
            CoreUtils.showToast(CoreUtils.getString(R.string.error_no_video_app))
        }
    }

    /**
     * Badge order is the bookmark icon, then primary categories (an image badge if there is an
     * attachment, otherwise text), then secondary text badges, then the exhibitor. Categories of
     * any other type are skipped.
     */
    private fun bindBadges(view: View, item: NewsItem) {
        val badges = view.findViewById<BadgesLayout>(R.id.badges_container)
        badges.removeAllViews()

        val color = CoreUtils.getColorResource(R.color.bookmark_badge)
        if (bookmarkEnabled && persistenceHelper.contactRecordFor(item).isFavorite()) {
            badges.addIconBadge(R.drawable.ic_bookmark_badge, color, color)
        }

        val primaryCategories = mutableListOf<Category>()
        val secondaryCategories = mutableListOf<Category>()

        for (category in getRelevantCategories(item)) {
            when (category.getType()) {
                Category.ItemType.PRIMARY -> primaryCategories.add(category)
                Category.ItemType.SECONDARY -> secondaryCategories.add(category)
                else -> {}
            }
        }

        for (category in primaryCategories) {
            if (category.attachment == null) {
                badges.addTextBadge(category.subtitle, category.priority, category.level, category.groupId)
            } else {
                badges.addImageBadge(category.attachment!!.path, category.level, category.groupId)
            }
        }
        for (category in secondaryCategories) {
            badges.addTextBadge(category.subtitle, category.priority, category.level, category.groupId)
        }

        val exhibitor = item.exhibitor
        if (exhibitor != null) {
            val accentColor = CoreUtils.getColorResource(R.color.exhibitor_badge)
            var truncatedSubline = exhibitor.name
            // Names over 16 characters keep their first 14 and gain "...". A 20-character name
            // becomes 17 characters, and a 16-character name stays whole.
            if (truncatedSubline.length > 16) {
                truncatedSubline = "${truncatedSubline.substring(0, 14)}..."
            }
            badges.addTextBadge(truncatedSubline, accentColor, accentColor, Color.TRANSPARENT)
        }

        // The container collapses entirely when nothing was added.
        if (badges.childCount == 0) {
            badges.visibility = View.GONE
        } else {
            badges.visibility = View.VISIBLE
        }
    }

    companion object
}
