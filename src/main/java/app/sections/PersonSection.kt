/*
 * Renders persons as list cells for one optional person function, with a title, a navigator to the
 * full person list and per-cell badges. Each cell is bound from the person's sorted pair view:
 * phone as title, a resolved subtitle, an icon with initials and a favorite badge. After layout
 * the subtitle may be shortened so title and subtitle fit together. Cell backgrounds and detail
 * navigation both depend on the showBookmarks config flag.
 */
package app.sections

import android.view.View
import android.widget.TextView
import app.action.PageItem
import app.action.navigate
import app.contacts.MatchPersonView
import app.contacts.TextFormatter
import app.persistence.Person
import app.realm2.RealmUtils
import app.util.setTextOrHideIfBlank
import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import de.elmenex.messeapp.core.view.IconView
import sections.ListSection

class PersonSection(id: String? = null, viewType: Int, val data: PersonSectionFactory.PersonSectionData) :
    ListSection<Person>(id, viewType) {

    /**
     * Without a person function the title falls back to the localized contact block string;
     * otherwise it is the function's name.
     */
    private val sectionTitle: String by lazy {
        data.personFunction.let { if (it == null) CoreUtils.getString(R.string.detail_block_contact) else it.name }
    }
    private val entityList: List<Person> by lazy { data.persons }

    override val items: List<Person> get() = entityList

    override val title: String get() = sectionTitle

    /**
     * With a person function the list is restricted to its id and titled "name: context"; the
     * caller's filter callback runs last on the same builder.
     */
    override fun getNavigator(): PageItem = pageManager.personsListPageItem().apply {
        data.personFunction.let {
            if (it != null) {
                withPersonFunctionIds(it.id).withTitle("${it.name}: ${data.contextName}")
            } else {
                withTitle(title, data.contextName)
            }
        }
        data.personsListEntityFilter(this)
    }.build()

    override fun createViewHolder(view: View): Holder = Holder(view)

    override fun getCellLayoutFor(entity: Person): Int = R.layout.cell_person

    override fun bindCell(cellView: View, entity: Person) {
        val viewHolder = cellView
        val contactTitle: TextView = viewHolder.findViewById(R.id.cell_title)
        val contactSubtitle: TextView = viewHolder.findViewById(R.id.cell_subtitle)
        val iconView: IconView = viewHolder.findViewById(R.id.cell_image)
        iconView.setDisplayMode(IconView.DisplayMode.CIRCLE_AND_CENTER_CROP)
        val badgesLayout = viewHolder.findViewById<BadgesLayout>(R.id.cell_badge_container)
        // With bookmarks hidden the cell background is dropped, matching the disabled click
        // handling below.
        if (!AppConfig.getInstance().showBookmarks) viewHolder.background = null
        entity.createSortedPair().also { contact ->
            contactTitle.text = contact.phone
            contactSubtitle.setTextOrHideIfBlank(resolveSubtitle(contact))
            iconView.setIconUrl(contact.company, TextFormatter.formatInitials(contact))
            bindBadges(contact, badgesLayout)
        }
        // Line counts are only valid after the text views are laid out, so the check is posted to
        // run later.
        contactTitle.post { limitSubtitleLines(contactTitle, contactSubtitle) }
    }

    override fun onCellClicked(view: View, entity: Person) {
        // With bookmarks hidden, tapping a cell does nothing.
        if (AppConfig.getInstance().showBookmarks) {
            pageManager.personDetailPageItem().run {
                    setPersonId(entity.realmId)
            }.build().navigate()
        }
    }

    // Title and subtitle share at most three lines; the subtitle gives way first.
    private fun limitSubtitleLines(contactTitle: TextView, contactSubtitle: TextView) {
        // For example, a two-line title and a two-line subtitle give 4 lines, above 3, so the
        // subtitle is cut to one line.
        if (contactTitle.lineCount + contactSubtitle.lineCount > 3) {
            contactSubtitle.maxLines = 1
        }
    }

    /**
     * Order of preference: the data's custom subtitle function, then the formatted person name,
     * then the email.
     */
    private fun resolveSubtitle(contact: MatchPersonView) =
        data.personSubtitleFunction?.invoke(contact)
            ?: TextFormatter.formatPersonName(contact) ?: contact.email

    private fun bindBadges(contact: MatchPersonView, badgesLayout: BadgesLayout) {
        if (RealmUtils.isFavorited(App.component.favoriteIds, contact.person)) {
            val foreground = CoreUtils.getColorResource(R.color.favorite_badge)
            // The favorite badge uses the same color for background and foreground.
            val background = foreground
            badgesLayout.addIconBadge(R.drawable.favorite_badge, background, foreground)
        }
    }
}
