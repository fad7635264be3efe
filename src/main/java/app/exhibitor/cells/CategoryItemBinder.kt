/*
 * Binds Category rows in one of two layouts, and getLayoutId and bind use the same
 * hasFullCategoryTypes test so the views looked up always match the layout chosen. The full row
 * shows title, a parent-category subtitle, an icon, badges and a favourite icon, while the compact
 * row shows only title and subtitle. A tap on the favourite icon records a favourite change
 * through persistenceHelper's Realm and schedules a sync. Any other tap opens either a nested
 * category list or the entity list for the category's type. The lateinit persistenceHelper must be
 * set before any bind or click, and listCategoryType must be set too unless fullListing is true.
 */
package app.exhibitor.cells

import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.action.PageItem
import app.action.PageItemBuilder
import app.action.PageManager
import app.badge.Category
import app.badge.CategoryPersistence
import app.badge.CategoryType
import app.favorites.FavoriteChange
import app.util.hide
import app.util.loadImage
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import io.realm.Realm
import java.util.Date

class CategoryItemBinder(private val pageManager: PageManager) : ItemBinder<Category> {

    /**
     * Read only by hasFullCategoryTypes, and only when fullListing is false.
     */
    lateinit var listCategoryType: CategoryType
    /**
     * When true, a favourite shows as an icon badge and the separate favourite icon is hidden.
     */
    var badgeEnabled: Boolean = false
    /**
     * first holds hall ids passed to the pages opened on tap; second limits which entity realm ids
     * are counted in the count badge; null means every ref counts and no hall ids are passed.
     */
    var hallFilter: Pair<Array<String>, Set<String>>? = null
    /**
     * Supplies the Realm used in onClick and the contact record whose isFavorite drives the badge
     * and the icon.
     */
    lateinit var persistenceHelper: CategoryPersistence
    /**
     * Category ids at which the subtitle's ancestor walk stops; when empty no subtitle is shown.
     */
    var hiddenIds: Set<String> = emptySet()
    /**
     * A tapped category with this id opens its entity list directly, even if it has children.
     */
    var highlightedId: String? = null
    /**
     * Forces the full layout whatever listCategoryType is.
     */
    var fullListing: Boolean = false

    override fun getLayoutId(): Int
        = if (hasFullCategoryTypes()) R.layout.item_category_full else R.layout.item_category_compact

    override fun bind(view: View, item: Category) {
        if (hasFullCategoryTypes()) {
            bindFullRow(view, item)
        } else {
            bindCompactRow(view, item)
        }
    }

    /**
     * The subtitle walks up parentCategory from item until it reaches an id in hiddenIds, so first
     * ends as the last category below that stop. Example: with chain C → B → A and A in hiddenIds,
     * first = B and parent = A, and the subtitle names B. When useDecimalSeparator is false, first
     * becomes the stop category A. No subtitle is shown if no ancestor is in hiddenIds (parent
     * null) or if first is the item itself.
     */
    private fun bindFullRow(view: View, item: Category) {
        // text
        val code = view.findViewById<TextView>(R.id.category_title)
        // Code and display name are joined with a single space.
        code.text = CoreUtils.joinStrings(" ", item.code, item.displayName)

        val subtext = view.findViewById<TextView>(R.id.category_subtitle)
        if (hiddenIds.isEmpty()) {
            subtext.hide()
        } else {
            var parent: Category? = item
            var first: Category? = null
            while (parent != null && !hiddenIds.contains(parent.categoryId)) {
                first = parent
                parent = parent.parentCategory
            }
            if (!AppConfig.getInstance().useDecimalSeparator) {
                first = parent
            }
            // If item itself is in hiddenIds the loop never runs; first stays null, or equals item
            // when useDecimalSeparator is false, so the subtitle is hidden either way.
            if (first != null && parent != null && first?.categoryId != item.categoryId) {
                subtext.show()
                subtext.text = java.lang.String.format(CoreUtils.getString(R.string.ex_detail_inCategory), first!!.displayName)
            } else {
                subtext.hide()
            }
        }

        val image = item.image
        val imageView = view.findViewById<ImageView>(R.id.category_icon)
        // A category without an image passes a null path together with the placeholder drawable.
        imageView.loadImage(image?.path, R.drawable.category_placeholder)

        // updateBadges clears the strip before adding badges, so repeated binds never stack
        // badges.
        updateBadges(view, item)
        updateFavoriteIcon(view, item)
    }

    /**
     * Uses the same ancestor walk as bindFullRow. The hide paths use a safe call on
     * category_subtitle, so they tolerate a layout without that view, while the show path requires
     * it.
     */
    private fun bindCompactRow(view: View, item: Category) {
        // text
        val code = view.findViewById<TextView>(R.id.category_title_compact)
        code.text = CoreUtils.joinStrings(" ", item.code, item.displayName)
        if (hiddenIds.isEmpty()) {
            view.findViewById<TextView>(R.id.category_subtitle)?.visibility = View.GONE
            return
        }

        var parent: Category? = item
        var first: Category? = null
        while (parent != null && !hiddenIds.contains(parent.categoryId)) {
            first = parent
            parent = parent.parentCategory
        }

        if (!AppConfig.getInstance().useDecimalSeparator) {
            first = parent
        }
        if (first != null && parent != null && first?.categoryId != item.categoryId) {
            val subtext = view.findViewById<TextView>(R.id.category_subtitle)
            subtext.visibility = View.VISIBLE
            subtext.text = java.lang.String.format(CoreUtils.getString(R.string.ex_detail_inCategory), first!!.displayName)
        } else {
            view.findViewById<TextView>(R.id.category_subtitle)?.visibility = View.GONE
        }
    }

    /**
     * Counts distinct entity realm ids referenced by the category and all its descendants. Because
     * the set is fresh per call, an entity referenced at several levels counts once.
     */
    private fun countEntities(category: Category, owns: Set<String>?): Int {
        val realmIds = HashSet<String>()
        return collectRealmIds(category, realmIds, owns)
    }

    /**
     * Depth-first: adds this level's matching refs, then recurses into children with the shared
     * set; only the top call's return value is used. Example: parent refs {e1,e2}, child refs
     * {e2,e3}, owns {e1,e3} → set {e1,e3}, result 2.
     */
    private fun collectRealmIds(category: Category, realmIds: MutableSet<String>, owns: Set<String>?): Int {
        for (ref in category.refs) {
            if (owns == null || owns.contains(ref.entityRealmId)) {
                realmIds.add(ref.entityRealmId)
            }
        }
        for (child in category.children) {
            collectRealmIds(child, realmIds, owns)
        }
        return realmIds.size
    }

    override fun onClick(view: View, item: Category) {
        if (view.id == R.id.favorite_icon) {
            val realm = persistenceHelper.realm
            // executeTransaction commits before returning, so the sync below is scheduled after
            // the change is stored.
            realm.executeTransaction { recordVisit(this, item, it) }
            App.component.getFavorites().scheduleSync()
        } else {
            // A category with children drills into a category list rooted at it (root included),
            // unless it is the highlighted one.
            if (item.categoryId != highlightedId && item.hasChildren()) {
                // Without a hall filter an empty vararg is passed, so no hall ids are set.
                val hallIds = hallFilter?.first ?: arrayOf()
                val categoriesListPage = pageManager.categoriesListPageItem()
                        .setTitle(item.displayName)
                        .setCategoryType(item.categoryType)
                        .setCategoryId(item.categoryId)
                        .setIncludeRoot(true)
                        .setHallIds(*hallIds)
                        .build()
                categoriesListPage.navigateTo()
            } else {
                openCategoryPage(item)
            }
        }
    }

    /**
     * Picks the list page builder by category type; only EXHIBITOR receives the hall ids. Any type
     * not listed leaves the tap without navigation.
     */
    private fun openCategoryPage(category: Category) {
        val hallIds = hallFilter?.first ?: arrayOf()
        when (category.categoryType) {
            CategoryType.EXHIBITOR -> {
                val exhibitorsListPage = pageManager.exhibitorsListPageItem()
                        .setTitle(category.displayName)
                        .withCategoryIds(category.categoryId)
                        .withHallIds(*hallIds)
                        .build()
                exhibitorsListPage.navigateTo()
            }
            CategoryType.PRODUCT -> {
                val productsListPage = pageManager.productsListPageItem()
                        .setTitle(category.displayName)
                        .withCategoryIds(category.categoryId)
                        .build()
                productsListPage.navigateTo()
            }
            CategoryType.CUSTOM_ENTITY -> {
                val customEntitiesListPage = pageManager.customEntitiesListPageItem()
                        .setTitle(category.displayName)
                        .setCategoryId(category.categoryId)
                        .build()
                customEntitiesListPage.navigateTo()
            }
            CategoryType.NEWS -> {
                val newsItemsListPage = pageManager.newsItemsListPageItem()
                        .setTitle(category.displayName)
                        .withCategories(category.categoryId)
                        .build()
                newsItemsListPage.navigateTo()
            }
            CategoryType.EVENT -> {
                val eventsListPage = pageManager.eventsListPageItem()
                        .setTitle(category.displayName)
                        .withCategoryIds(category.categoryId)
                        .build()
                eventsListPage.navigateTo()
            }
            CategoryType.EVENTDATE -> {
                val eventDatesListPage = pageManager.eventDatesListPageItem()
                        .setTitle(category.displayName)
                        .setCategoryIds(category.categoryId)
                        .build()
                eventDatesListPage.navigateTo()
            }
            CategoryType.TRADEMARK -> {
                val trademarksListPage = pageManager.trademarksListPageItem()
                        .setTitle(category.displayName)
                        .withCategoryIds(category.categoryId)
                        .build()
                trademarksListPage.navigateTo()
            }
            CategoryType.STAND_BINDING -> {
                val standBindingsListPage = pageManager.standBindingsListPageItem()
                        .setTitle(category.displayName)
                        .withCategoryIds(category.categoryId)
                        .build()
                standBindingsListPage.navigateTo()
            }
            else -> {
            }
        }
    }

    /**
     * Returns the plural count resource for the type; 0 means no count badge. Only exhibitor,
     * product and news have one.
     */
    private fun getCategoryTypeLabel(type: CategoryType): Int {
        when (type) {
            CategoryType.EXHIBITOR -> return R.plurals.exhibitor_count
            CategoryType.PRODUCT -> return R.plurals.product_count
            CategoryType.NEWS -> return R.plurals.news_count
            else -> {
            }
        }
        return 0
    }

    private fun hasFullCategoryTypes(): Boolean {
        if (fullListing) {
            return true
        }
        val fullCategoryTypes = AppConfig.getInstance().defaultTypes
        return fullCategoryTypes.contains(listCategoryType)
    }

    /**
     * Runs inside the transaction opened in onClick and stores a FavoriteChange stamped with the
     * current time in milliseconds, carrying the record's current isFavorite value.
     */
    private fun recordVisit(binder: CategoryItemBinder, item: Category, realm: Realm) {
        val record = binder.persistenceHelper.contactRecordFor(item)
        record.applyFavoriteChange(FavoriteChange(Date().time, record.isFavorite))
    }

    /**
     * Adds a favourite icon badge when badgeEnabled and the record is a favourite, then a count
     * badge for types with a plural label, and hides the strip when neither was added. Example: a
     * product category whose subtree holds 3 distinct entities inside the hall filter gets
     * product_count pluralised for 3.
     */
    private fun updateBadges(view: View, item: Category) {
        val badges = view.findViewById<BadgesLayout>(R.id.badges)
        badges.removeAllViews()
        val badgeColor = CoreUtils.getColorResource(R.color.favorite_badge)

        if (badgeEnabled && persistenceHelper.contactRecordFor(item).isFavorite) {
            badges.addIconBadge(R.drawable.ic_badge_favorite, badgeColor, badgeColor)
        }

        val displayed = countEntities(item, if (hallFilter == null) null else hallFilter!!.second)

        val categoryType = item.categoryType
        val labelResId = getCategoryTypeLabel(categoryType)
        if (labelResId != 0) {
            val label = CoreUtils.getPluralString(labelResId, displayed)
            val labelColor = CoreUtils.getColorResource(R.color.count_badge)
            badges.addTextBadge(label, labelColor, labelColor, 0)
        }
        if (badges.childCount == 0) {
            badges.visibility = View.GONE
        } else {
            badges.visibility = View.VISIBLE
        }
    }

    /**
     * Hidden when the map is shown or when the favourite already appears as a badge; otherwise
     * shows the active or inactive drawable according to isFavorite.
     */
    private fun updateFavoriteIcon(view: View, item: Category) {
        if (AppConfig.getInstance().showMap || badgeEnabled) {
            view.findViewById<View>(R.id.favorite_icon).visibility = View.GONE
        } else {
            val favoriteIcon = if (persistenceHelper.contactRecordFor(item).isFavorite) R.drawable.ic_favorite_active else R.drawable.ic_favorite_inactive
            view.findViewById<ImageView>(R.id.favorite_icon).setImageResource(favoriteIcon)
        }
    }

}

// The page builders and pages under the names this binder calls them by.
private fun <B : PageItemBuilder<B, *>> B.setTitle(title: String): B = withTitle(title)

/**
 * Forwards to showPageIn on the built page.
 */
private fun PageItem.navigateTo() = showPageIn()
