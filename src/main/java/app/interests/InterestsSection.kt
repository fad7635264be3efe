/*
 * Shows event dates and exhibitors from one MixedListData in two recyclers of a single card-list
 * layout. Each recycler is wired through its own ScrollStateHelper, which receives this section as
 * its delegate. onBind sets the two headings, hides each heading when its data is empty, and then
 * attaches new adapters. hasContent reports whether either list has entries.
 */
package app.interests

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import app.badge.Category
import app.binding.CardListBinding
import app.event.data.EventDate
import app.exhibitor.Exhibitor
import app.sections.MixedListSection
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.ScrollStateHelper
import sections.SectionHeaderAdapter

class InterestsSection(id: String? = null, val data: MixedListSection.MixedListData) : SectionHeaderAdapter<InterestsSection.InterestsHolder>(id), ScrollStateHelper.ScrollStateDelegate {

    private val collapsible: Boolean = true
    override val viewType: Int = R.layout.interestsSection
    override val title: String = data.sectionTitle
    /**
     * There is one helper per recycler, typed by that recycler's row data.
     */
    private val exhibitorsBinder = ScrollStateHelper<Pair<Category, List<Exhibitor>>>(this)
    private val eventDatesBinder = ScrollStateHelper<Pair<Category, List<EventDate>>>(this)

    companion object

    /**
     * Fresh adapters are created on every bind. An exception is only logged, and if it comes from
     * the first setup the exhibitor recycler is left unset as well.
     */
    private fun bindRecyclers(x: CardListBinding) {
        try {
            eventDatesBinder.setup(x.list, EventDateAdapter(), data.eventDateData)
            exhibitorsBinder.setup(x.list2, ExhibitorAdapter(), data.exhibitorData)
        } catch (ex: Exception) {
            Log.e("InterestsSection", "init failed: ${ex.localizedMessage}", ex)
        }
    }

    override fun onBind(holder: InterestsHolder) {
        super.bindHolder(holder)
        val x = holder.binding
        x.title.text = CoreUtils.getString(R.string.eventDatesTitle)
        // The footer view carries the exhibitor heading.
        x.footer.text = CoreUtils.getString(R.string.exhibitorsTitle)
        // Each heading is shown only when its list has at least one category.
        x.title.isVisible = data.eventDateData.isNotEmpty()
        x.footer.isVisible = data.exhibitorData.isNotEmpty()
        bindRecyclers(x)
    }

    override fun createViewHolder(view: View): InterestsHolder {
        return InterestsHolder(view)
    }

    override fun saveState(state: Bundle) {
        restoreState(state)
    }

    override fun restoreState(): Bundle? {
        return readState() as? Bundle
    }

    /**
     * This is false only when both lists are empty.
     */
    override fun hasContent(): Boolean = data.eventDateData.isNotEmpty() || data.exhibitorData.isNotEmpty()

    class InterestsHolder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        // Binds the layout to the view that createViewHolder receives.
        val binding: CardListBinding = CardListBinding.bind(view)
    }
}
