/*
 * Shows tappable category chips laid out by a ConstraintLayout Flow, plus a show-all link when
 * there are more categories than chips. Each bind clears the chips of earlier binds, inflates up
 * to maxVisible new chips, gives each a fresh id and registers it with the Flow. A chip tap opens
 * a list page filtered to that category, and the page is chosen by the category's type. The
 * show-all link opens the full chips list page for data.categoryType and the related entity. All
 * pages come from builders on the user store and open with navigate().
 */
package ui.sections

import app.action.navigate
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.badge.Category
import app.badge.CategoryType
import app.sections.CategorySection
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.SectionHeaderAdapter

class CategoryChipsSection(
    headerTitle: String? = null,
    title: String? = null,
    private val maxVisible: Int,
    val data: CategorySection.Data
) : SectionHeaderAdapter<CategoryChipsSection.ChipsViewHolder>(headerTitle) {
    /**
     * An explicit title wins; otherwise the string resource is used.
     */
    override val title: String = title ?: CoreUtils.getString(R.string.section_category_chips_title)
    override val viewType = R.layout.section_category_chips
    /**
     * Source of every page builder this section opens, for both chip taps and the show-all link.
     */
    private val pageManager = App.component.getUserStore()

    override fun createViewHolder(view: View): ChipsViewHolder {
        return ChipsViewHolder(view)
    }

    override fun bindHolder(holder: ChipsViewHolder) {
        super.bindHeader(holder)
        // The inflater comes from the current activity, so chips are inflated with that activity's
        // context.
        val i = CoreUtils.getLayoutInflater(App.component.getCurrentActivity())
        val container = holder.chipsContainer
        // keep the first child (the flow) and drop the chips of a previous bind
        container.removeViews(1, container.childCount - 1)

        // take caps the chip count, so 12 categories with maxVisible 8 give the first 8 chips; a
        // negative maxVisible makes take throw.
        for (category in data.categories.take(maxVisible)) {
            // attachToRoot is false because the chip is attached explicitly below, after it has an
            // id.
            val view = i.inflate(R.layout.item_category_chip, container, false)
            // Flow references its children by id, and every chip inflated from the same layout
            // would share one id, so each chip needs its own generated id before it is added.
            view.id = View.generateViewId()
            val chip = view.findViewById<TextView>(R.id.chip_title)
            chip.text = category.title
            chip.setOnClickListener {
                openCategory(category)
            }
            container.addView(view)
            // The Flow only arranges views it references, so each chip must be added both to the
            // container and to the Flow.
            holder.flow.addView(view)
        }
        bindShowAllButton(holder.showAllButton)
    }

    private fun bindShowAllButton(button: TextView) {
        // The link is shown only when chips were cut off: 12 categories with maxVisible 8 show it,
        // with the total 12 formatted into the label, while exactly 8 hide it.
        if (data.categories.size > maxVisible) {
            val fmt = CoreUtils.getString(R.string.detail_block_show)
            val label = String.format(fmt, data.categories.size)
            button.text = label
            button.setOnClickListener {
                pageManager.categoryChipsListPageItem()
                        .setCategoryType(data.categoryType)
                        .setCategorizedItemId(data.relatedEntityId)
                        .withTitle(title, data.contextName)
                        .build()
                        .navigate()
            }
            button.show()
        } else {
            button.hide()
        }
    }

    /**
     * With no categories the section reports no content.
     */
    override fun hasContent(): Boolean {
        return data.categories.isNotEmpty()
    }

    /**
     * Each listed type opens its own list page, titled with the category and filtered by its id; a
     * tap on any other type does nothing.
     */
    private fun openCategory(category: Category) {
        when(category.type) {
            CategoryType.EXHIBITOR -> pageManager.exhibitorsListPageItem().withTitle(category.title).withCategoryIds(category.id).build()
                .navigate()
            CategoryType.STAND_BINDING -> pageManager.standBindingsListPageItem().withTitle(category.title).withCategoryIds(category.id).build()
                .navigate()
            CategoryType.EVENT -> pageManager.eventsListPageItem().withTitle(category.title).withCategoryIds(category.id).build()
                .navigate()
            CategoryType.EVENTDATE -> pageManager.eventDatesListPageItem().withTitle(category.title).setCategoryIds(category.id).build()
                .navigate()
            CategoryType.PRODUCT -> pageManager.productsListPageItem().withTitle(category.title).withCategoryIds(category.id).build()
                .navigate()
            CategoryType.TRADEMARK -> pageManager.trademarksListPageItem().withTitle(category.title).withCategoryIds(category.id).build()
                .navigate()
            CategoryType.NEWS -> pageManager.newsItemsListPageItem().withTitle(category.title).withCategories(category.id).build()
                .navigate()
            CategoryType.CUSTOM_ENTITY -> pageManager.customEntitiesListPageItem().setTitle(category.title).setCategoryId(category.id).build()
                .navigate()
            else -> {}
        }
    }

    /**
     * The views are looked up once per holder, and bindHolder then reuses them on every bind.
     */
    class ChipsViewHolder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val chipsContainer: ConstraintLayout = view.findViewById(R.id.chips_container)
        val flow: Flow = view.findViewById(R.id.flow)
        val showAllButton: TextView = view.findViewById(R.id.section_header_show_all)
    }
}
