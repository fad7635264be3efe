/*
 * Drives a filter overlay with three panes (suggestions, a "when" picker and a "where" picker), of
 * which at most one is open at a time inside a shared container. bindViews builds the OverlayPart
 * map and must run before any other method, because the map and container are lateinit. The option
 * methods inflate rows into a pane. Picking a row writes its label to that pane's toggle button,
 * closes the pane and passes the choice to the caller's callback. activePart and
 * suggestionsRequested together decide what closing a pane falls back to: the suggestions pane if
 * it was requested, otherwise nothing. ActionHandler is told about each show and each full hide.
 */
package app.overlay

import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import app.binding.OverlayContainerBinding
import app.binding.TextIconDataBinding
import app.binding.TwoImageDataBinding
import app.content.DateTimePickerFragment
import app.util.hide
import app.util.show
import app2.R
import de.elmenex.messeapp.core.activities.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FilterOverlayController(
    private val activity: BaseActivity,
    private val actionHandler: ActionHandler,
) {

    /**
     * Callbacks to the host: onPartShown after any pane opens, onAllHidden after the container is
     * hidden, and onFilterCleared when a toggle's clear icon is tapped.
     */
    interface ActionHandler {
        fun onAllHidden()
        fun onPartShown()
        fun onFilterCleared(partId: OverlayPart.PartId)
    }

    private lateinit var overlayParts: Map<OverlayPart.PartId, OverlayPart>
    private lateinit var container: OverlayContainerBinding

    /**
     * Pane currently open, or null when none is; only showPart sets it, while hidePart and
     * hideAllParts clear it.
     */
    private var activePart: OverlayPart.PartId? = null
    /**
     * True between showSuggestions and onSuggestionsDismissed; while set, closing the when or
     * where pane shows suggestions instead of hiding the overlay.
     */
    private var suggestionsRequested = false
    private val layoutInflater = LayoutInflater.from(activity)
    /**
     * Formats picked dates for the when toggle; the quoted bar is literal, so 5 March 14:30
     * becomes "05.03. | 14:30".
     */
    private val dateFormat = SimpleDateFormat("dd.MM. '|' HH:mm", Locale.getDefault())

    fun bindViews(
        container: OverlayContainerBinding,
        whenToggleButton: TwoImageDataBinding,
        whereToggleButton: TwoImageDataBinding,
        restoreState: Boolean,
    ) {
        this.container = container

        // Runs before overlayParts is replaced below, so labels are read from the previous
        // bindings and copied onto the new toggle buttons; on the first call the map is not yet
        // set and this is skipped.
        if (restoreState && this::overlayParts.isInitialized) {
            whereToggleButton.executePendingBindings()
            whereToggleButton.text = overlayParts[OverlayPart.PartId.WHERE]?.getToggleButtonText()
            whenToggleButton.executePendingBindings()
            whenToggleButton.text = overlayParts[OverlayPart.PartId.WHEN]?.getToggleButtonText()
        }

        val suggestionsContainer = container.suggestionsContainer
        val whenContainer = container.whenContainer
        val whereContainer = container.whereContainer

        // managed overlay parts to be shown/hidden
        overlayParts = mapOf(
            OverlayPart.PartId.SUGGESTIONS to OverlayPart(
                OverlayPart.PartId.SUGGESTIONS,
                suggestionsContainer,
            ),
            OverlayPart.PartId.WHEN to OverlayPart(
                OverlayPart.PartId.WHEN,
                whenContainer,
                whenToggleButton,
                R.string.overlay_when_label,
                R.drawable.ic_overlay_when,
            ),
            OverlayPart.PartId.WHERE to OverlayPart(
                OverlayPart.PartId.WHERE,
                whereContainer,
                whereToggleButton,
                R.string.overlay_where_label,
                R.drawable.ic_overlay_where,
            ),
        )
        // One listener serves both toggles; SUGGESTIONS gets none because it has no toggle button,
        // and OverlayPart would only log a warning for it.
        val clickListener = OverlayPartListener()
        overlayParts[OverlayPart.PartId.WHEN]?.setClickListener(clickListener)
        overlayParts[OverlayPart.PartId.WHERE]?.setClickListener(clickListener)
    }

    fun addSuggestion(
        suggestion: String,
        onSelected: (suggestion: String) -> Unit,
    ) {
        val view = addOverlayItem(
            partId = OverlayPart.PartId.SUGGESTIONS,
            text = suggestion,
            iconRes = R.drawable.ic_overlay_suggestion,
        )
        // Picking a suggestion leaves the overlay as it is; closing it is up to the caller.
        view?.root?.setOnClickListener {
            onSelected(suggestion)
        }
    }

    fun addWhenDateOption(
        @StringRes stringRes: Int,
        onDateSelected: (date: Date) -> Unit,
    ) {
        addWhenDateOption(
            stringRes.resolveString(),
            onDateSelected
        )
    }

    fun addWhenDateOption(
        displayName: String,
        onDateSelected: (date: Date) -> Unit,
    ) {
        val view = addOverlayItem(
            partId = OverlayPart.PartId.WHEN,
            text = displayName,
            iconRes = R.drawable.ic_overlay_date_time,
        )
        view?.root?.setOnClickListener {
            val fragmentManager = activity.supportFragmentManager
            val fragment = DateTimePickerFragment()
            // Registering again for the same result key replaces the earlier listener, so the
            // result reaches the callback of the date option tapped last; the activity is the
            // lifecycle owner of the listener.
            fragmentManager.setFragmentResultListener("dateTimePicker", activity) { _, bundle ->
                val millis = bundle.getLong("selectedDateTimeMillis")
                val date = Date(millis)
                // The text is set while the pane is still open (SELECTED), so the style is kept
                // until hidePart resets the part, which then sees text other than the default
                // label and styles it as an active filter.
                overlayParts[OverlayPart.PartId.WHEN]?.setToggleButtonText(
                    dateFormat.format(date)
                )
                hidePart(OverlayPart.PartId.WHEN)
                onDateSelected(date)
            }
            fragment.show(
                fragmentManager,
                null
            )
        }
    }

    fun addWhenOption(
        id: String,
        @StringRes stringRes: Int,
        onSelected: (id: String, label: String) -> Unit,
    ) {
        addWhenOption(id, stringRes.resolveString(), onSelected)
    }

    fun addWhenOption(
        id: String,
        displayName: String,
        onSelected: (id: String, label: String) -> Unit,
    ) {
        val view = addOverlayItem(
            partId = OverlayPart.PartId.WHEN,
            text = displayName,
        )
        view?.root?.setOnClickListener {
            // Same order as the date option: first the label, then hidePart, then the callback, so
            // the pane is already closed when the callback runs.
            overlayParts[OverlayPart.PartId.WHEN]?.setToggleButtonText(displayName)
            hidePart(OverlayPart.PartId.WHEN)
            onSelected(id, displayName)
        }
    }

    fun addWhereOption(
        id: String,
        displayName: String,
        onSelected: (id: String, label: String) -> Unit,
    ) {
        val view = addOverlayItem(
            partId = OverlayPart.PartId.WHERE,
            text = displayName,
        )
        view?.root?.setOnClickListener {
            overlayParts[OverlayPart.PartId.WHERE]?.setToggleButtonText(displayName)
            hidePart(OverlayPart.PartId.WHERE)
            onSelected(id, displayName)
        }
    }

    fun showSuggestions() {
        suggestionsRequested = true
        // An open when or where pane stays; once it closes, hidePart falls back to suggestions
        // because of the flag set above.
        if (activePart == null) {
            showPart(OverlayPart.PartId.SUGGESTIONS)
        }
    }

    fun setWhenEnabled(enabled: Boolean) {
        overlayParts[OverlayPart.PartId.WHEN]?.setToggleEnabled(enabled)
    }

    fun setWhereEnabled(enabled: Boolean) {
        overlayParts[OverlayPart.PartId.WHERE]?.setToggleEnabled(enabled)
    }

    fun onSuggestionsDismissed() {
        suggestionsRequested = false
        // Suggestions close only when they or nothing are showing; an open when or where pane
        // stays, and with the flag now cleared, closing that pane hides the whole overlay.
        when (activePart) {
            null,
            OverlayPart.PartId.SUGGESTIONS -> hideAllParts()
            else -> {
                // keep other overlay part visible
            }
        }
    }

    /**
     * Resetting every other pane hides it and restores its toggle style from its text, so
     * afterwards only the chosen pane is open.
     */
    private fun showPart(partId: OverlayPart.PartId) {
        container.root.show()
        for (part in overlayParts.values) {
            if (part.id == partId) {
                part.show()
                activePart = part.id
            } else {
                part.reset()
            }
        }
        actionHandler.onPartShown()
    }

    private fun hideAllParts() {
        for (part in overlayParts.values) {
            part.reset()
        }
        container.root.hide()
        activePart = null
        actionHandler.onAllHidden()
    }

    private fun addOverlayItem(
        partId: OverlayPart.PartId,
        text: String?,
        @DrawableRes iconRes: Int? = null,
    ): TextIconDataBinding? {
        val part = overlayParts[partId] ?: return null
        val itemBinding = TextIconDataBinding.inflate(layoutInflater)
        itemBinding.setText(text)
        if (iconRes != null) {
            itemBinding.setIcon(AppCompatResources.getDrawable(activity, iconRes))
        }
        // Rows are appended and never replaced, so adding the same option twice lists it twice.
        part.view.addView(itemBinding.root)
        return itemBinding
    }

    private fun hidePart(partId: OverlayPart.PartId) {
        val part = overlayParts[partId] ?: return

        part.reset()
        activePart = null

        // Closing a pane either returns to suggestions, when showSuggestions was called and not
        // yet dismissed, or hides the whole overlay.
        if (suggestionsRequested) {
            showPart(OverlayPart.PartId.SUGGESTIONS)
        } else {
            hideAllParts()
        }
    }

    private fun @receiver:StringRes Int.resolveString(): String = activity.resources.getString(this)

    private inner class OverlayPartListener : OverlayPart.ClickListener {

        override fun onPartToggled(overlayPart: OverlayPart) {
            // Tapping the toggle of the open pane closes it; tapping another toggle opens that
            // pane, and showPart closes whichever was open.
            if (overlayPart.isVisible()) {
                hidePart(overlayPart.id)
            } else {
                showPart(overlayPart.id)
            }
        }

        override fun onClearRequested(overlayPart: OverlayPart) {
            // Null resets the label to the part's default text; the host is then told so it can
            // drop that filter, while the pane's visibility is left alone.
            overlayPart.setToggleButtonText(null)
            actionHandler.onFilterCleared(overlayPart.id)
        }
    }

    companion object
}
