/*
 * Shows a description section whose text is cut to maxLines, with a "show all" control that opens
 * either the full text in a dialog or a web page. bindHolder builds the text, bolding an optional
 * title placed before it, and then posts a check that runs once the TextView is laid out. That
 * check decides whether the control is shown and makes the item itself the click listener for both
 * the control and the content area. The dialog gets name, title and text through its argument
 * bundle under the keys in its companion object.
 */
package ui.sections

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.contacts.ViewUtils
import app.sections.DescriptionSection.ExhibitorDescriptionWrapper
import app.util.hasText
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.SectionHeaderAdapter

class ExhibitorDescriptionItem(
    id: String? = null,
    private val maxLines: Int,
    private val data: ExhibitorDescriptionWrapper
) : SectionHeaderAdapter<ExhibitorDescriptionItem.DescriptionHolder>(id),
    View.OnClickListener {

    private val layoutId: Int = R.layout.item_detail_description

    /**
     * Section header title; may be null.
     */
    override val title: String? = data.sectionTitle

    override fun bindHolder(holder: ExhibitorDescriptionItem.DescriptionHolder) {
        super.bindHeader(holder)

        val textView = holder.textView

        val title = data.descriptionTitle
        if (title != null) {
            // Title and description are joined with a newline, so the bold span over the first
            // title.length characters covers exactly the title line.
            val summarized = trimAndCollapse(listOf(title, data.descriptionText).joinToString("\n"))
            val weightLabel = SpannableStringBuilder(summarized)
            weightLabel.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                title.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textView.text = weightLabel
        } else {
            textView.text = trimAndCollapse(data.descriptionText)
        }

        // zunächst nur maxLines Zeilen anzeigen
        textView.maxLines = maxLines

        // prüfen, ob der Text gekürzt wurde
        holder.view.post { updateEllipsis(holder) }
    }

    /** Zeigt den "Mehr anzeigen"-Button, wenn eine Web-Darstellung existiert oder mehr Text hinter den sichtbaren Zeilen steckt. */
    private fun updateEllipsis(holder: ExhibitorDescriptionItem.DescriptionHolder) {
        if (data.webRepresentationUrl == null) {
            val layout = holder.textView.layout
            // Posted rather than run directly because the TextView layout, needed to read ellipsis
            // counts, exists only after measuring; a last line with ellipsized characters means
            // text was cut.
            val hasMore = layout.getEllipsisCount(layout.lineCount - 1) > 0
            if (!hasMore) {
                hide(holder.showAllView)
                return
            }
        }
        // With a web representation the control is always shown, even if the text fits.
        show(holder.showAllView)
        holder.showAllView.setOnClickListener(this)
        holder.contentView.setOnClickListener(this)
    }

    /** Führende/folgende Leer- und Steuerzeichen entfernen und Folgen von 3+ Zeilenumbrüchen auf 2 reduzieren. */
    private fun trimAndCollapse(text: String?): String? =
        text
            ?.trim { it <= ' ' }
            ?.replace(Regex("\n{3,}"), "\n\n")

    class DescriptionHolder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val contentView: View = view.findViewById(R.id.description_content)
        val textView: TextView = view.findViewById(R.id.text_description)
        val showAllView: View = view.findViewById(R.id.section_header_show_all)
    }

    override fun createViewHolder(view: View): DescriptionHolder = DescriptionHolder(view)

    override val viewType: Int get() = layoutId

    /**
     * Only the description text counts; a title alone does not make the section visible.
     */
    override fun hasContent(): Boolean = hasText(data.descriptionText)

    override fun onClick(view: View) {
        if (data.webRepresentationUrl == null) {
            // Blank parts are dropped before joining, so "About" and "Hall A" give "About: Hall A"
            // and a single present part stands alone without a colon.
            val name = listOf(data.sectionTitle, data.contextName).filter { hasText(it) }.joinToString(": ")
            val args = Bundle()
            args.putString(DescriptionDialogFragment.PARAM_NAME, name)
            args.putString(DescriptionDialogFragment.PARAM_TITLE, data.descriptionTitle)
            args.putString(DescriptionDialogFragment.PARAM_TEXT, data.descriptionText)
            ViewUtils.showFragmentIn(DescriptionDialogFragment(), args)
        } else {
            val page = App.component.getUserStore().webViewPageItem()
                .newUrlBuilder(data.webRepresentationUrl).build()
            page.showCurrentPage()
        }
    }

    class DescriptionDialogFragment : DialogFragment() {
        companion object {
            const val PARAM_NAME = "DescriptionDialogFragment.Name"
            const val PARAM_TITLE = "DescriptionDialogFragment.Title"
            const val PARAM_TEXT = "DescriptionDialogFragment.Text"
        }

        override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
            val view = inflater.inflate(R.layout.dialog_description, group, false)
            val closeView: View = view.findViewById(R.id.description_close)
            val nameView: TextView = view.findViewById(R.id.description_name)
            val titleView: TextView = view.findViewById(R.id.text_description_title)
            val textView: TextView = view.findViewById(R.id.text_description)
            val args: Bundle? = arguments
            if (args == null) {
                // Without arguments the dialog dismisses itself but still returns the inflated
                // view.
                dismiss()
            } else {
                val name = args.getString(PARAM_NAME)
                val title = args.getString(PARAM_TITLE)
                val text = args.getString(PARAM_TEXT)
                nameView.text = name
                textView.text = text
                // The title view is hidden when the title is absent, while name and text are set
                // as they are.
                CoreUtils.setTextOrHide(title, titleView)
                closeView.setOnClickListener { onCloseClicked(it) }
            }
            return view
        }

        /**
         * After dismissing, also pops the activity's back stack; this is skipped when the fragment
         * is no longer attached to an activity.
         */
        private fun onCloseClicked(view: View) {
            dismiss()
            val activity = activity ?: return
            val fragmentManager = activity.supportFragmentManager ?: return
            fragmentManager.popBackStack()
        }
    }


}
