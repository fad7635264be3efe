/*
 * Shows the persons from an ItemSectionData as a list section, binding each one into a cell_person
 * layout. bindCell looks up the cell views, derives a sorted pair from the person and fills the
 * name, subtitle, picture and favorite badge. Cell clicks go to the MatchItemBinder's openChat.
 * The navigator builds a person list screen from the item ids and the section title. imageOptions
 * is created with the section, shared with the binder and closed in onDestroy.
 */
package ui.sections

import android.view.View
import android.widget.TextView
import app.contacts.MatchPersonView
import app.contacts.TextFormatter
import app.exhibitor.cells.MatchItemBinder
import app.persistence.Person
import app.persistence.PersonRepository
import app.realm2.RealmUtils
import app.sections.ItemSection
import app.util.setTextOrHideIfBlank
import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import de.elmenex.messeapp.core.view.IconView
import person.PersonListScreen
import sections.ListSection

/**
 * Person list page element
 * <p>
 * Lists the specified persons
 */
class PersonListSection(
        id: String? = null,
        viewType: Int,
        private val data: ItemSection.ItemSectionData
) : ListSection<Person>(id, viewType) {

    override val title = data.sectionTitle
    override protected val items = data.items
    /**
     * The cellBinder below also uses this value, and onDestroy closes it.
     */
    private val imageOptions = PersonRepository.builder().build()
    private val cellBinder = MatchItemBinder(pageManager, imageOptions)

    override fun getNavigator(): PersonListScreen
        {
            // Passes every item's id as varargs, keeping the order of the list.
            return pageManager.personsListPageItem().withPersonIds(*items.map { it.id }.toTypedArray())
                    .withTitle(data.sectionTitle)
                    .build()
        }


    override fun bindCell(cellView: View, entity: Person) {

        val nameView = cellView.findViewById<TextView>(R.id.cell_title)
        val subtitleTv = cellView.findViewById<TextView>(R.id.cell_subtitle)
        val picture = cellView.findViewById<IconView>(R.id.cell_image)
        picture.setDisplayMode(IconView.DisplayMode.CIRCLE_AND_CENTER_CROP)
        val badgeContainer: BadgesLayout = cellView.findViewById(R.id.cell_badge_container)
        if (!AppConfig.getInstance().showBookmarks)
            cellView.background = null

        val mergedPerson = entity.createSortedPair()
        nameView.text = mergedPerson.phone

        with(TextFormatter) {
            val subtitle = formatPersonName(mergedPerson)
            subtitleTv.setTextOrHideIfBlank(subtitle)
            picture.setIconUrl(mergedPerson.company, formatInitials(mergedPerson))
        }
        addFavoriteBadge(mergedPerson, badgeContainer)
        // The call is posted so that lineCount is read after the views have been laid out, because
        // before layout it can be zero.
        nameView.post { limitSubtitleLines(nameView, subtitleTv) }
    }

    /**
     * Delegates to cellBinder, which was built with the same pageManager and imageOptions.
     */
    override fun onCellClicked(view: View, entity: Person) = cellBinder.openChat(view, entity)

    /**
     * Returns the layout to be used to display the cells
     * It must contain at least all the views bound in the [bindCell] method
     *
     * @param entity A cell entity
     * @return the layout resource to use for a cell
     */
    override fun getCellLayoutFor(entity: Person) =  R.layout.cell_person

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        imageOptions.close()
        super.onDestroy()
    }

    /**
     * Limits the subtitle to a single line when name and subtitle together take more than three lines
     */
    private fun limitSubtitleLines(nameView: TextView, subtitleView: TextView) {
        // For example, a two-line name with a two-line subtitle totals 4, so the subtitle is cut
        // to one line. Two lines plus one stays at 3 and is left alone.
        val totalLines = nameView.lineCount + subtitleView.lineCount
        if (totalLines > 3)
            subtitleView.maxLines = 1
    }

    private fun addFavoriteBadge(person: MatchPersonView, layout: BadgesLayout) {
        // The badge is added only when the person is among the component's favorite ids. The same
        // colour is passed for both colour arguments.
        if (RealmUtils.isFavorited(App.component.getFavoriteIds(), person.person)) {
            val color = CoreUtils.getColorResource(R.color.favorite_badge)
            layout.addIconBadge(R.drawable.favorite_badge, color, color)
        }
    }
}
