/*
 * Turns appointment data into a list section. All cell binding, cell clicks, cell layout and timer
 * handling go through one AppointmentItemBinder. The section's lifecycle callbacks forward to that
 * binder: pause resets its timer while bound, and destroy releases it before the parent's
 * teardown.
 */
package ui.sections

import android.view.View
import app.exhibitor.cells.AppointmentItemBinder
import app.sections.AppointmentSection
import app2.R
import com.google.android.material.card.MaterialCardView
import sections.ListSection

/**
 * Lists appointments through AppointmentItemBinder; the section title is reused for the header and for
 * the full-list navigator.
 */
class EntityListSection(tag: String? = null, type: Int, data: AppointmentSection.Data) : ListSection<AppointmentItem>(tag, type) {

    private val sectionData = data
    private val sectionTitle = data.sectionTitle
    private val entities = data.appointments
    /**
     * Fixed at true, so isCollapsible always returns true.
     */
    private val collapsible = true

    private val delegate = AppointmentItemBinder()

    override val items get() = entities

    /**
     * The navigator opens the appointments list page, using this section's title.
     */
    override fun getNavigator() = pageManager.appointmentsListPageItem()
            .withTitle(sectionData.sectionTitle)
            .build()

    override fun bindCell(cellView: View, entity: AppointmentItem) {
        delegate.bind(cellView, entity)

        // The card lookup may return null, and the safe call skips the elevation change when the
        // cell has no appointment_card. When a card is found, the elevation of 0 flattens the card
        // inside the section.
        val card = cellView.findViewById<MaterialCardView>(R.id.appointment_card)
        card?.setCardElevation(0f)
    }

    override fun onCellClicked(view: View, entity: AppointmentItem) = delegate.onItemClick(view, entity)

    override fun getCellLayoutFor(entity: AppointmentItem) = delegate.layoutId

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        // The binder is released before super.onDestroy runs.
        delegate.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (isBound()) delegate.resetTimer()
    }

    override val title get() = sectionTitle

    fun isCollapsible() = collapsible
}
