/*
 * Shows the notes of ticket section data in an editable field under a localized header. Edits are
 * committed only when the field loses focus. The text is then trimmed, and blank text becomes
 * null. If the result differs from the stored notes, the callback is told, the data is updated and
 * a favorites sync is scheduled.
 */
package app.sections

import android.view.View
import android.widget.EditText
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.SectionHeaderAdapter

class NotesSection(
    key: String? = null, private val data: TicketSection.TicketSectionData
) : SectionHeaderAdapter<NotesSection.NotesViewHolder>(key) {
    override val viewType = R.layout.item_section_field_editor
    override val title: String = CoreUtils.getString(R.string.detail_block_notes)
    override fun hasContent() = true

    override fun createViewHolder(view: View): NotesViewHolder {
        return NotesViewHolder(view)
    }

    override fun bindHolder(holder: NotesViewHolder) {
        super.bindHeader(holder)
        val editText = holder.editText
        editText.setText(data.notes)
        // Gaining focus is ignored; only losing focus triggers a commit.
        editText.onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (focused) return@OnFocusChangeListener
            val notes = normalizeNotes(editText.text.toString())
            // Example: "  hi " becomes "hi" and fires if the notes were null, while typing only
            // spaces over null notes gives null and fires nothing.
            if (notes != data.notes) {
                // The callback runs before data.notes is overwritten, so at that point the data
                // still holds the previous value.
                data.onNotesChanged?.invoke(notes)
                data.notes = notes
                App.component.getFavorites().scheduleSync()
            }
        }
    }

    private fun normalizeNotes(notesText: String): String? {
        val notes = notesText.trim()
        return if (notes.isBlank()) {
            null
        } else {
            notes
        }
    }

    class NotesViewHolder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val editText: EditText = view.findViewById(R.id.editTextNotes)
    }

    companion object
}
