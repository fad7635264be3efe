/*
 * Shows the categories of one type that are bound to one categorized item, laid out as a flow of
 * name tags, and opens the matching list page when a tag is tapped. The builder must assign
 * categoryType and categorizedItemId before data loads, because the query from createQueryFactory
 * reads both. initialize creates the Realm-backed result list used by getListStore, the badge
 * count and fillListInfo, and close releases it. loadData combines a fixed query, an orderKey sort
 * and an optional text filter, and onListLoaded stores the results before forwarding them.
 */
package app.categories2

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import app.action.PageManager
import app.badge.Category
import app.badge.CategoryPersistence
import app.badge.CategoryType
import app.list.BaseListFragment
import loader.DataLoader
import loader.ListInfo
import app.list.EmptyState
import app.listconfig.Padding
import app.realmlist.QueryOptions
import app.realmlist.RealmResultList
import app.settings.SponsorBannerProvider
import app.ui.list.QueryColumns
import app2.R
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.RecyclerListFragment
import app.functions.ItemPredicate
import io.reactivex.functions.Function
import io.realm.RealmQuery
import io.realm.Sort
import java.util.Locale
import javax.inject.Inject

class CategoryItemListPage @Inject constructor(
        private val pageManager: PageManager,
        bannerHandler: SponsorBannerProvider)
    : BaseListFragment<Category>(pageManager, bannerHandler), RecyclerListFragment.LayoutManagerProvider {

    /**
     * Created in initialize; every member that uses it, including close, assumes initialize has
     * already run.
     */
    private lateinit var listDataDelegate: RealmResultList<Category, CategoryPersistence>
    lateinit var categoryType: CategoryType
    lateinit var categorizedItemId: String

    override fun initialize() {
        listDataDelegate = RealmResultList(Category::class.java)
        listDataDelegate.configure(CategoryPersistence.builder())
    }

    override fun getListStore() = listDataDelegate

    override fun close() {
        listDataDelegate.close()
    }

    override fun getRegistrationKey() = title

    override fun getEmptyMessage() = CoreUtils.getString(R.string.list_empty)

    override fun onHide() {
        super.onHide()
        setContentBackground(Color.WHITE)
    }

    override fun getBubbleCountDefault() = listDataDelegate.resultCount()

    override fun getPadding(): Padding {
        // 12 dp converted to pixels, applied to all four sides.
        val padding = CoreUtils.dpToPx(12.0f)
        return Padding.of(padding, padding, padding, padding)
    }

    override fun fillListInfo(listInfo: ListInfo) {
        listDataDelegate.displayUnsectioned(listInfo)
    }

    override fun getLayoutId(itemClass: Class<out Category>?) = R.layout.category_list_item

    override fun getEmptyState(itemClass: Class<out Category>): EmptyState? = null

    override fun getSpanSize(p: Class<out Category>?) = 0

    /**
     * FlowLayoutManager wraps items onto new rows by width, so category names sit side by side
     * like tags.
     */
    override fun createLayoutManager(context: Context?) = FlowLayoutManager()

    override fun loadData(listener: DataLoader.ResultCallback<Category>, c: String?) {
        // Results are sorted ascending by the orderKey column.
        val sort = QueryColumns(arrayOf("orderKey"), arrayOf(Sort.ASCENDING))
        val options = QueryOptions<Category>()
        options.sort = sort
        options.searchText = c
        // The returned lambda reads categoryType and categorizedItemId each time it is applied,
        // not when it is created.
        options.queryModifier = Function(createQueryFactory())
        // a blank search text means no filtering at all
        val filter = c?.lowercase(Locale.ROOT)?.takeUnless { it.isBlank() }?.let { text -> ItemPredicate { data: Category -> matchesFilter(text, data) } }
        options.filter = filter
        // Results pass through onListLoaded, so the result list is updated before the listener
        // receives the data.
        listDataDelegate.loadResults({ onListLoaded(listener, it) }, options)
    }

    override fun bindView(view: View, data: Category) {
        view.findViewById<TextView>(R.id.category_name).text = data.name
    }

    override fun onItemClick(view: View, category: Category) {
        // Each handled type opens its own list page, titled with the category name and filtered to
        // this category's id. The event-date, news and custom-entity builders take the id through
        // differently named setters. Tapping any other type does nothing.
        when(category.type) {
            CategoryType.EXHIBITOR -> pageManager.exhibitorsListPageItem()
                    .withTitle(category.name)
                    .withCategoryIds(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.STAND_BINDING -> pageManager.standBindingsListPageItem()
                    .withTitle(category.name)
                    .withCategoryIds(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.EVENT -> pageManager.eventsListPageItem()
                    .withTitle(category.name)
                    .withCategoryIds(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.EVENTDATE -> pageManager.eventDatesListPageItem()
                    .withTitle(category.name)
                    .setCategoryIds(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.PRODUCT -> pageManager.productsListPageItem()
                    .withTitle(category.name)
                    .withCategoryIds(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.TRADEMARK -> pageManager.trademarksListPageItem()
                    .withTitle(category.name)
                    .withCategoryIds(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.NEWS -> pageManager.newsItemsListPageItem()
                    .withTitle(category.name)
                    .withCategories(category.categoryId)
                    .build()
                    .showPageIn()
            CategoryType.CUSTOM_ENTITY -> pageManager.customEntitiesListPageItem()
                    .withTitle(category.name)
                    .setCategoryId(category.categoryId)
                    .build()
                    .showPageIn()
            else -> {
            }

        }
    }

    private fun onListLoaded(listener: DataLoader.ResultCallback<Category>, list: List<Category>) {
        // The results are stored before the listener is notified, so the result list already holds
        // these items when the listener reacts.
        listDataDelegate.setResults(list)
        listener.onResult(list)
    }

    // limits the query to non-synthetic categories of this type bound to the categorized item
    private fun createQueryFactory(): (RealmQuery<Category>) -> RealmQuery<Category> {
        // In Realm, successive equalTo calls combine with AND, and a condition through the
        // categoryBindings list link holds when any binding matches.
        return {
            it.equalTo("categoryTypeName", categoryType.name)
            it.equalTo(ListUtils.joinPath("categoryBindings", "entityRealmId"), categorizedItemId)
            it.equalTo("synthetic", false)
            it
        }
    }

    private fun matchesFilter(filter: String , data: Category): Boolean {
        // A missing short name becomes an empty string, so such a category can still match on its
        // name. For example, filter "exp" matches name "Expo Hall" even when shortName is null.
        val shortName = data.shortName?.lowercase(Locale.ROOT) ?: ""
        return (shortName.contains(filter) || data.name.lowercase(Locale.ROOT).contains(filter))
    }
}
