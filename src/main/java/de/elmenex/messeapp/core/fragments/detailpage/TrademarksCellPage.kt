/*
 * Shows an entity's trademarks as cells, each with a name, a logo and a row of badges. The
 * trademark list, the entity name and the entity type all come from the EnumValueMapper through
 * getValue, keyed by TrademarkField. Clicking a cell opens that trademark's detail page as root.
 * Show-all opens the trademark list filtered by this entity's id. Badges come from the trademark's
 * Realm categories, split into primary and secondary groups.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import io.realm.kotlin.oneOf
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.action.PageItem
import app.badge.Category
import app.badge.CategoryType
import app.badge.RealmBaseModel
import app.detail.DetailFragmentBase
import app.detail.EnumValueMapper
import app.listfields.Section
import app.listfields.TrademarkListSection
import app.realm2.RealmUtils
import app.trademark.Trademark
import app.util.hide
import app.util.loadImage
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import trademarks.TrademarkListBuilder
import trademarks.TrademarkListPresenter

open class TrademarksCellPage(private val fieldGetter: EnumValueMapper<TrademarkField, Any?>): BlockListPage<TrademarkListSection, Trademark>() {

    /**
     * These are the keys passed to fieldGetter, and each getValue call below casts the result to
     * the type that key must hold.
     */
    enum class TrademarkField {
        ENTITY_NAME,
        ENTITY_TYPE,
        TRADEMARK_LIST
    }

    override fun getBlockType(): Section.SectionType
        = Section.SectionType.TRADEMARK_LIST

    override fun getCellLayoutId(entity: Trademark): Int = R.layout.detailcell_trademark

    /**
     * The list is read lazily and cached, so the mapper is asked once per page instance. A null
     * value makes the cast throw.
     */
    private val trademarks by lazy { getValue(fieldGetter, TrademarkField.TRADEMARK_LIST) as List<Trademark> }

    override fun getItems(): List<Trademark>
        = trademarks

    override fun getSectionTitle(detailPageType: DetailFragmentBase.DetailType): String =
        CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_trademarks", contentType))

    override fun onCellClick(v: View, item: Trademark) {
        pageManager.trademarkDetailPageItem()
            .setTrademarkId(item.realmId)
            .build()
            .showAsRoot()
    }

    override fun getShowAllTarget(): PageItem {
        // The entity name goes to withTitle as the second argument, next to the section title.
        val searchCriteria = getValue(fieldGetter, TrademarkField.ENTITY_NAME) as String
        val listBuilder = pageManager.trademarksListPageItem()
            .withTitle(getSectionTitle(contentType), searchCriteria) as TrademarkListBuilder

        val searchType = getValue(fieldGetter, TrademarkField.ENTITY_TYPE) as TrademarkListPresenter.SearchType
        // Only PRODUCT and EXHIBITOR add an id filter for this entity, and any other search type
        // leaves the builder unchanged.
        when (searchType) {
            TrademarkListPresenter.SearchType.PRODUCT -> listBuilder.withProductIds(entityId)
            TrademarkListPresenter.SearchType.EXHIBITOR -> listBuilder.withExhibitorIds(entityId)
            else -> Unit
        }

        return listBuilder.build()
    }

    override fun bindCell(cellView: View, item: Trademark) {
        val title = cellView.findViewById<TextView>(R.id.detailcell_title)
        val subTitle = cellView.findViewById<TextView>(R.id.detailcell_subtitle)
        val logo = cellView.findViewById<ImageView>(R.id.detailcell_icon)

        title.text = item.name
        subTitle.hide()
        logo.loadImage(item.logoUrl, R.drawable.placeholder_logo)

        // This is posted so lineCount is read after layout, because a TextView reports no lines
        // before it has been laid out.
        title.post {
            limitSubtitleLines(title, subTitle)
        }

        val badges = cellView.findViewById<BadgesLayout>(R.id.detailcell_badge_container)
        addBadges(badges, item)
    }

    private fun addBadges(container: BadgesLayout, trademark: Trademark) {
        // The container is cleared first so that binding the same cell view again does not stack
        // badges.
        container.removeAllViews()

        val primaryBadges = arrayListOf<RealmBaseModel>()
        val secondaryBadges = arrayListOf<RealmBaseModel>()

        collectCategories(trademark).forEach { item ->
            when (item.getType()) {
                RealmBaseModel.ItemType.PRIMARY -> primaryBadges.add(item)
                RealmBaseModel.ItemType.SECONDARY -> secondaryBadges.add(item)
                else -> {
                    // ignore
                }
            }
        }

        // The favorite icon is added before any category badge, so when present it is always the
        // first child.
        if (RealmUtils.isFavorited(App.component.favoriteIds, trademark)) {
            val color = CoreUtils.getColorResource(R.color.badge_color)
            container.addIconBadge(R.drawable.badge_icon, color, color)
        }

        primaryBadges.forEach { badge ->
            val category = badge.attachment
            // A primary badge with an attachment shows its image path, and without one it falls
            // back to a text badge like the secondary ones.
            if (category == null) {
                container.addTextBadge(badge.subtitle, badge.priority, badge.level, badge.groupId)
            } else {
                container.addImageBadge(category.path, badge.level, badge.groupId)
            }
        }

        secondaryBadges.forEach { badge ->
            container.addTextBadge(badge.subtitle, badge.priority, badge.level, badge.groupId)
        }

        // The container is hidden when nothing was added, for example a trademark that is not
        // favorited and has no badged categories.
        if (container.childCount == 0) {
            container.hide()
        } else {
            container.show()
        }
    }

    private fun collectCategories(trademark: Trademark): List<RealmBaseModel> {
        val realm = trademark.realm
        // The trademark's direct category ids go through expandCategoryIds, then the query keeps
        // TRADEMARK categories with those ids, ordered by orderKey.
        val firstCall: List<String> = trademark.categoryBindings.map { trademarkHasCategory ->
            trademarkHasCategory.category.id
        }
        val categoryIds = RealmUtils.expandCategoryIds(
            realm,
            firstCall,
            CategoryType.TRADEMARK
        )
        val relevantCategories = realm.where(Category::class.java)
            .equalTo("categoryTypeName", CategoryType.TRADEMARK.name)
            .oneOf("categoryId", categoryIds)
            .sort("orderKey")
            .findAll()

        // Categories without a badge are dropped.
        return relevantCategories.mapNotNull { category ->
            category.badge
        }
    }

    companion object {
        private fun limitSubtitleLines(name: TextView, subTitle: TextView) {
            val nameLines = name.lineCount
            val subTitleLines = subTitle.lineCount

            // For example, a 3-line name with a 1-line subtitle gives 4 > 3, so the subtitle is
            // cut to one line, while 2 + 1 = 3 leaves it as is.
            if (nameLines + subTitleLines > 3) {
                subTitle.maxLines = 1
            }
        }
    }
}
