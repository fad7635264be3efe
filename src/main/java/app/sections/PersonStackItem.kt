/*
 * Draws one group of persons as a row of overlapping photo tiles under a section header. Each bind
 * inflates throwaway tiles to read the tile width and margin, derives how many tiles fit and how
 * far apart they sit, and then rebuilds the row. When persons overflow, the last tile turns into a
 * remaining-count label. Tapping the row opens a persons list page built from the same section
 * data.
 */
package app.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.PageItem
import com.squareup.picasso.Picasso
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.SectionHeaderAdapter
import kotlin.math.roundToInt

class PersonStackItem(
    contextName: String? = null,
    private val sectionData: PersonSectionFactory.PersonSectionData
) : SectionHeaderAdapter<PersonStackItem.PersonStackHolder>(contextName) {

    override val viewType = R.layout.section_person_stack

    /**
     * Falls back to the favourite-persons string when the group has no person function.
     */
    override val title: String =
        if (sectionData.personFunction == null) {
            CoreUtils.getString(R.string.fav_persons)
        } else {
            sectionData.personFunction.name
        }

    private val pageManager = App.component.getUserStore()
    private val inflater = LayoutInflater.from(App.component.getContext())

    /**
     * Both are filled from an inflated tile in bindHolder, and columnLayout reads them on first
     * access, so they must be set before it is read.
     */
    private var itemWidth = 0
    private var itemMargin = 0

    private val spacingRatio = 0.38

    // Number of overlapping items that fit into the screen width and the offset between two of them
    private val columnLayout: Pair<Int, Double> by lazy {
        // For example, screen 1080, itemWidth 100 and itemMargin 20 give available 1040 and a
        // visible step of 62, so columns is 940/62+1 ≈ 16.16, rounded to 16. The ratio becomes
        // 0.38 - 0.16/16 ≈ 0.37, so tiles sit ≈63 px apart and the sixteenth ends near 1045.
        val availableWidth = CoreUtils.getScreenWidth() - itemMargin * 2 + 0
        val overlap = itemWidth * spacingRatio
        val visibleWidth = itemWidth - overlap
        val columns = (availableWidth - itemWidth) / visibleWidth + 1
        val columnsRounded = columns.roundToInt()
        val spacingRatioAdjusted = spacingRatio - (columns - columnsRounded) / columnsRounded
        columnsRounded to itemWidth - itemWidth * spacingRatioAdjusted
    }

    override fun bindHolder(holder: PersonStackHolder) {
        super.bindHeader(holder)
        holder.container.setOnClickListener(::onShowAllClicked)

        itemWidth = inflateItemView(inflater, holder.container).layoutParams.width
        val margin = inflateItemView(inflater, holder.container).layoutParams as ConstraintLayout.LayoutParams
        itemMargin = (margin.marginStart + margin.marginEnd) / 2

        val (count, spacing) = columnLayout

        // Clears tiles from an earlier bind so that rebinding does not append a second row.
        holder.container.removeAllViews()

        sectionData.persons.take(count).forEachIndexed { index, person ->
            val image =
                inflateItemView(inflater, holder.container)

            // With 20 persons and 16 slots, index 15 shows the label with 20 - 16 + 1 = 5, which
            // counts the person whose slot it replaces.
            if (index + 1 >= count && sectionData.persons.size > count) {

                image.findViewById<TextView>(R.id.more_text)
                    .apply {
                        text = CoreUtils.getString(
                            R.string.more_count,
                            sectionData.persons.size - count + 1
                        )
                    }
                    .show()
            } else {
                image.findViewById<ImageView>(R.id.logo_image)
                    .apply {
                        val url = person.photoUrl
                        Picasso.with(context)
                            .load(url)
                            .placeholder(R.drawable.placeholder_logo)
                            .into(this)
                    }
                    .show()

            }

            // Shifting each tile's start margin by index times the step makes later tiles overlap
            // earlier ones, and the fractional part is dropped.
            image.layoutParams = (image.layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart += (index * spacing).toInt()
            }

            holder.container.addView(image)
        }

    }

    override fun createViewHolder(root: View): PersonStackHolder {
        return PersonStackHolder(root)
    }

    override fun hasContent() = sectionData.persons.isNotEmpty()

    private fun onShowAllClicked(view: View) {
        buildPersonsListPage().showCurrentPage()
    }

    /**
     * A person function filters the list by its id and titles it with its name and the context;
     * otherwise the header title is used. The section's filter lambda then adjusts the builder
     * before it is built.
     */
    private fun buildPersonsListPage(): PageItem {
        val builder = pageManager.personsListPageItem()
        with(sectionData.personFunction) {
            if (this != null) {
                builder.withPersonFunctionIds(id)
                    .withTitle(name + ": " + sectionData.contextName)
            } else {
                builder.withTitle(title, sectionData.contextName)
            }
        }
        sectionData.personsListEntityFilter(builder)
        return builder.build()
    }

    /**
     * Passing the container as root without attaching gives the tile ConstraintLayout params,
     * which the casts in bindHolder rely on.
     */
    private fun inflateItemView(inflater: LayoutInflater, root: ViewGroup) =
        inflater.inflate(R.layout.item_person_stack, root, false)

    class PersonStackHolder(root: View) : SectionHeaderAdapter.SectionHeaderHolder(root) {
        val container: ConstraintLayout = root.findViewById(R.id.stack_container)

        init {
            root.findViewById<TextView>(R.id.section_header_show_all)
        }
    }
}
