/*
 * Builds a block of persons tied to an entity, optionally narrowed to one person function, reading
 * its inputs through fieldGetter by ArgumentKey. personBindings is resolved once, filtered and
 * sorted when a function is given, and every later refresh reuses that list. refreshContent clears
 * the container and either lists up to data.getViewType() persons inline with separators, or, when
 * there are more than data.count, draws one clickable carousel of overlapping cells. Both the
 * carousel and the show-all label open a persons list page built by buildPersonListPage for the
 * same entity and function.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import app2.App
import app.R
import app.persistence.PersonDetails as PersonBinding
import app.persistence.PersonFunction
import app.realm2.RealmUtils
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import de.elmenex.messeapp.core.view.IconView
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.util.hide as gone
import app.util.show as visible
import com.squareup.picasso.Picasso
import io.realm.RealmList
import app.list.BaseListFragment
import person.PersonListScreen as PersonListPage
import app.persistence.Person
import persons.PersonFormatter
import app.listfields.PersonListsSection
import app.listfields.Section
import kotlin.math.roundToInt

/**
 * DetailPage used to display "the" list(s) of persons.
 *
 */
class PersonListDetailPage(
    private val fieldGetter: EnumValueMapper<ArgumentKey, Any>,
    private val personFunction: PersonFunction?,
) : TitledBlock<PersonListsSection>(R.layout.detailpage_person_list) {

    /**
     * Keys used to look up the entity name, its person bindings and its entity type through
     * fieldGetter.
     */
    enum class ArgumentKey {
        ENTITY_NAME,
        PERSON_BINDINGS,
        ENTITY_TYPE,
    }

    companion object {
        private const val LOG_TAG = "PersonBindingToPersonLP"
    }

    override fun getBlockType() = Section.SectionType.PERSON_LISTS
    private val separatorLayoutId = R.layout.detailpage_person_list_separator
    private val pageManager = App.component.getUserStore()

    // Determined at runtime
    private var itemWidth = 0
    private var itemMargin = 0
    /**
     * Fraction of a cell's width that the next carousel cell nominally covers.
     */
    private val OVERLAP_RATIO = 0.38

    /**
     * Computed on first access and cached for the lifetime of the page; with a personFunction only
     * bindings whose profile.realmId matches it are kept, sorted by person.orderKey, otherwise the
     * list keeps its stored order.
     */
    val personBindings: List<PersonBinding> by lazy {
        val allBindings = getValue<_, _, Any>(fieldGetter, ArgumentKey.PERSON_BINDINGS) as RealmList<*>
        var list: List<*>? = allBindings
        if (personFunction != null) {
            list = allBindings.where()
                    .equalTo(ListUtils.joinPath("profile", "realmId"), personFunction.realmId)
                    .sort(RealmUtils.joinWithDots("person", "orderKey")).findAll().toList()
        }
        list as List<PersonBinding>
    }

    override fun getSectionTitle(detailPageType: DetailType): String {
        return if (personFunction == null) CoreUtils.getString(R.string.fav_persons) else personFunction.name
    }

    /**
     * With a function, the page is restricted to that function and titled "function: entity"; the
     * entity id filter is added according to entityType, and an unknown or null type is only
     * logged, so the page is still built without an entity filter.
     */
    private fun buildPersonListPage(): BaseListFragment<*> {
        val entityName = getValue<_, _, Any?>(fieldGetter, ArgumentKey.ENTITY_NAME) as String?
        val entityType = getValue<_, _, Any?>(fieldGetter, ArgumentKey.ENTITY_TYPE) as PersonListPage.EntityType?
        val listDetailPageBuilder = pageManager.personsListPageItem()

        if (personFunction != null) {
            listDetailPageBuilder
                    .withPersonFunctionIds(personFunction.realmId)
                    .withTitle(personFunction.name + ": " + entityName)
        } else {
            listDetailPageBuilder.withTitle(getSectionTitle(contentType), entityName)
        }

        when (entityType) {
            PersonListPage.EntityType.EXHIBITOR -> {
                listDetailPageBuilder.withExhibitorIds(entityId)
            }

            PersonListPage.EntityType.NEWS_ITEM -> {
                listDetailPageBuilder.withNewsItemIds(entityId)
            }

            PersonListPage.EntityType.EVENT_DATE -> {
                listDetailPageBuilder.withEventDateIds(entityId)
            }

            else -> {
                Log.e(LOG_TAG, "Invalid entityType: " + entityType)
            }
        }
        return listDetailPageBuilder.build()
    }

    override fun refreshContent() {
        val inflater = CoreUtils.getLayoutInflater(activity)
        val showAllTextView = blockView.findViewById<TextView>(R.id.show_all)
        val listContainer = blockView.findViewById<LinearLayout>(R.id.list_container)
        listContainer.removeAllViews()

        val available = personBindings.size

        // Up to data.count bindings are shown as a vertical list; anything above that switches to
        // the carousel.
        if (available <= data.count) {
            fillListInline(inflater, listContainer)
        } else {
            fillCarousel(inflater, listContainer)
        }

        if (available == 0) {
            blockView.gone()
        } else {
            blockView.visible()
            // The label shows when min(size, viewType) is below the total: with 7 bindings and
            // viewType 5, 5 < 7, so it reads the template with 7; with 3 bindings and viewType 5,
            // 3 is not below 3 and the label is hidden.
            bindShowAllLabel(showAllTextView, available, personBindings.size.coerceAtMost(data.getViewType()))
        }
    }


    private fun bindShowAllLabel(showAllTextView: TextView, available: Int, size: Int) {
        if (size < available) {
            val template = CoreUtils.getString(R.string.detail_block_show)
            showAllTextView.text = String.format(template, available)
            showAllTextView.setOnClickListener { buildPersonListPage().showPageIn() }
            showAllTextView.visible()
        } else {
            showAllTextView.gone()
        }
    }

    @CallSuper
    override fun setupViews(detailPageType: DetailType): Boolean {
        super.setupViews(detailPageType)
        try {
            refreshContent()
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "init failed: " + ex.localizedMessage, ex)
        }
        return true
    }


    /**
     * If name and subtitle together need more than three lines, the subtitle is cut to one line so
     * the cell keeps its height.
     */
    private fun limitNameLines(textViewName: TextView, textViewCompany: TextView) {
        if (textViewName.lineCount + textViewCompany.lineCount > 3) {
            textViewCompany.maxLines = 1
        }
    }

    fun bindCell(cellView: View, entity: PersonBinding) {
        val textViewName = cellView.findViewById<TextView>(R.id.name_text)
        val textViewCompany = cellView.findViewById<TextView>(R.id.subtitle_text)
        val iconView = cellView.findViewById<IconView>(R.id.icon_view).apply {
            setDisplayMode(IconView.DisplayMode.CIRCLE_AND_CENTER_CROP)
        }
        val badges: BadgesLayout = cellView.findViewById(R.id.badge_container)

        // Without bookmarks the cell loses its background, matching openPersonDetail, which then
        // does nothing on tap.
        if (!AppConfig.getInstance().showBookmarks) {
            cellView.background = null
        }

        with(entity.person.merged) {
            textViewName.text = name
            CoreUtils.setTextOrHide(resolveSubtitle(this), textViewCompany)
            val backgroundColour = PersonFormatter.backgroundColour(this)
            iconView.setIcon(photoUrl, backgroundColour)

            bindBadges(this, badges)
        }

        textViewName.post {
            // Line counts are only known once the views have been laid out
            limitNameLines(textViewName, textViewCompany)
        }
    }

    /**
     * On exhibitor pages the position is preferred, elsewhere the formatter's subtitle; both fall
     * back to the company.
     */
    private fun resolveSubtitle(person: Person): String? {
        if (contentType == DetailType.EXHIBITOR) {
            return person.position ?: person.company
        } else {
            return PersonFormatter.subtitle(person) ?: person.company
        }
    }

    private fun bindBadges(person: Person, badges: BadgesLayout) {
        if (RealmUtils.isFavorited(App.component.favoriteIds, person)) {
            val activatedIconTint = CoreUtils.getColorResource(R.color.badge_favorite)
            badges.addIconBadge(R.drawable.badge_favorite, activatedIconTint, activatedIconTint)
        }
    }

    private fun inflateCell(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.detailpage_person_list_item_carousel, container, false)
    }

    /**
     * The whole carousel is one click target leading to the full list page; individual cells have
     * no handlers of their own.
     */
    private fun fillCarousel(inflater: LayoutInflater, layout: LinearLayout) {
        val outerView = ConstraintLayout(activity)
        outerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        outerView.setOnClickListener { buildPersonListPage().showPageIn() }

        val value = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        outerView.setBackgroundResource(value.resourceId)

        // Cell width and the average of start and end margins are read from the layout params of
        // freshly inflated cells, and must be set before layoutSpec is first read below.
        itemWidth = inflateCell(inflater, outerView).layoutParams.width
        itemMargin = (inflateCell(inflater, outerView).layoutParams as ConstraintLayout.LayoutParams).let {
            (it.marginStart + it.marginEnd) / 2
        }

        // Cell i is pushed right by i times the offset, so later cells overlap earlier ones.
        val (cellCount, cellOffset) = layoutSpec
        personBindings.take(cellCount).forEachIndexed { index, entity ->
            val cellView = inflateCell(inflater, outerView)
            // When bindings remain, the last cell shows a count instead of a logo; with 10
            // bindings and 8 cells it reads 10 - 8 + 1 = 3, counting the persons hidden behind it.
            if (index + 1 >= cellCount && personBindings.size > cellCount) {
                val moreTv = cellView.findViewById<TextView>(R.id.more_text)
                moreTv.text = CoreUtils.getString(R.string.detail_block_more, personBindings.size - cellCount + 1)
                moreTv.visible()
            } else {
                cellView.findViewById<ImageView>(R.id.logo_image).let { logoIv ->
                    Picasso.with(activity).load(entity.person.logoURL())
                            .into(logoIv)
                    logoIv.visible()
                }
            }

            (cellView.layoutParams as ConstraintLayout.LayoutParams).let {
                it.marginStart += (index * cellOffset).toInt()
                cellView.layoutParams = it
            }
            outerView.addView(cellView)
        }

        layout.addView(outerView)
    }

    // Number of carousel cells that fit the screen width and the offset between two cells
    private val layoutSpec: Pair<Int, Double> by lazy {
        val carouselLength = CoreUtils.getScreenWidth() - itemMargin * 2
        val cellStepSize = itemWidth - itemWidth * OVERLAP_RATIO
        val maxPossibleCount = (carouselLength - itemWidth) / cellStepSize + 1
        val cellCount = maxPossibleCount.roundToInt()
        val overlapMultiplier = OVERLAP_RATIO - (maxPossibleCount - cellCount) / cellCount
        val overlapAdjustment = itemWidth * overlapMultiplier
        cellCount to (itemWidth - overlapAdjustment)
    }

    private fun openPersonDetail(entity: PersonBinding) {
        if (AppConfig.getInstance().showBookmarks) {
            val page = pageManager.personDetailPageItem().setPersonId(entity.person.realmId).build()
            page.showPageIn()
        }
    }

    /**
     * Shows at most data.getViewType() persons, with a separator inflated before every row except
     * the first, and tags each clickable row with its index.
     */
    private fun fillListInline(inflater: LayoutInflater, parentView: LinearLayout) {
        for (i in 0 until personBindings.size.coerceAtMost(data.getViewType())) {
            if (i > 0) {
                parentView.addView(inflater.inflate(separatorLayoutId, parentView, false))
            }
            val entity = personBindings[i]
            val cellView = inflater.inflate(R.layout.detailpage_person_list_item, parentView, false)
            bindCell(cellView, entity)

            val clickableLinearLayout = cellView.findViewById<View>(R.id.clickable_layout)
            clickableLinearLayout.setOnClickListener { openPersonDetail(entity) }
            clickableLinearLayout.tag = i
            parentView.addView(cellView)
        }
    }

    override fun close() {}
}
