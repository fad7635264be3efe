/*
 * Wraps one overlay pane: its container view plus an optional toggle button whose look follows a
 * small state machine. FilterState records whether the toggle shows an active filter, no filter,
 * or an open pane (SELECTED). show switches to SELECTED, and reset hides the pane and picks active
 * or not by whether the toggle text differs from the default label. The style helpers do nothing
 * while the toggle is disabled, and enabling it again reapplies the stored state. Methods that
 * need the toggle log a warning and do nothing when the part has none.
 */
package app.overlay

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.binding.TwoImageDataBinding
import androidx.core.view.isVisible
import app.util.hide
import app.util.show
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

class OverlayPart(
    val id: PartId,
    val view: ViewGroup,
    private val toggleButton: TwoImageDataBinding? = null,
    @StringRes private val labelRes: Int? = null,
    @DrawableRes private val iconRes: Int? = null,
) {

    interface ClickListener {
        fun onPartToggled(part: OverlayPart)
        fun onClearRequested(part: OverlayPart)
    }

    enum class PartId {
        SUGGESTIONS,
        WHEN,
        WHERE,
    }

    private enum class FilterState {
        FILTER_ACTIVE,
        NO_FILTER,
        SELECTED,
    }

    /**
     * Label used when no filter is set; any other toggle text counts as an active filter. It is
     * empty when no label resource was given.
     */
    private val defaultLabel = labelRes?.let { CoreUtils.getString(it) } ?: ""

    private var filterState = FilterState.NO_FILTER
    private var enabled = true

    init {
        if (iconRes != null) {
            toggleButton?.startImage?.setImageResource(iconRes)
        }

        // The end image acts as the clear icon; it is tinted once here, and the style helpers
        // switch its visibility.
        toggleButton?.endImage?.let { clearIcon ->
            tintIcon(clearIcon, R.color.overlay_toggle_active_icon)
        }
    }

    /**
     * Returns the binding unchanged; a null only adds a log line naming the action, so callers
     * still have to handle null.
     */
    private fun requireToggle(
        binding: TwoImageDataBinding?,
        action: String,
    ): TwoImageDataBinding? {
        binding ?: run {
            Log.w("Overlay", "toggle button required for action: $action")
        }
        return binding
    }

    private fun hasActiveFilter(): Boolean {
        // No toggle or no text means no filter, so the suggestions part always returns false.
        val currentText = toggleButton?.text ?: return false
        return currentText != defaultLabel
    }

    private fun tintIcon(
        iconView: ImageView,
        @ColorRes colorRes: Int,
    ) {
        val color = ContextCompat.getColor(iconView.context, colorRes)
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
    }

    /**
     * Disabling applies grey styling without touching filterState, so enabling again restores
     * whichever of the three styles was last recorded.
     */
    private fun applyEnabled(toggle: TwoImageDataBinding, enabled: Boolean) {
        toggle.root.isEnabled = enabled
        if (!enabled) {
            toggle.root.setBackgroundResource(R.drawable.bg_overlay_toggle)
            tintIcon(toggle.startImage, R.color.overlay_toggle_disabled)
            toggle.label.setTextColor(
                ContextCompat.getColor(toggle.root.context, R.color.overlay_toggle_disabled)
            )
            toggle.endImage.hide()
        } else {
            applyState(toggle, filterState)
        }
    }

    private fun activate(toggle: TwoImageDataBinding) {
        // Same guard as deactivate and select: while disabled, neither the style nor filterState
        // changes.
        if (!enabled) return
        toggle.root.setBackgroundResource(R.drawable.bg_overlay_toggle_active)
        tintIcon(toggle.startImage, R.color.overlay_toggle_active_icon)
        toggle.label.setTextColor(Color.WHITE)
        toggle.endImage.show()
        filterState = FilterState.FILTER_ACTIVE
    }

    private fun deactivate(toggle: TwoImageDataBinding) {
        if (!enabled) return
        toggle.root.setBackgroundResource(R.drawable.bg_overlay_toggle)
        tintIcon(toggle.startImage, R.color.overlay_toggle_icon)
        toggle.label.setTextColor(
            ContextCompat.getColor(toggle.root.context, R.color.overlay_toggle_text)
        )
        toggle.endImage.hide()
        filterState = FilterState.NO_FILTER
    }

    /**
     * Style for an open pane: plain background, no clear icon and a black label.
     */
    private fun select(toggle: TwoImageDataBinding) {
        if (!enabled) return
        toggle.root.setBackgroundResource(R.drawable.bg_overlay_toggle)
        tintIcon(toggle.startImage, R.color.overlay_toggle_selected_icon)
        toggle.label.setTextColor(Color.BLACK)
        toggle.endImage.hide()
        filterState = FilterState.SELECTED
    }

    private fun applyState(toggle: TwoImageDataBinding, state: FilterState?) {
        when (state) {
            FilterState.FILTER_ACTIVE -> activate(toggle)
            FilterState.NO_FILTER -> deactivate(toggle)
            FilterState.SELECTED -> select(toggle)
            null -> Unit
        }
    }

    fun getToggleButtonText(): String? {
        return requireToggle(toggleButton, "getToggleButtonText")?.text
    }

    fun reset() {
        view.hide()
        toggleButton?.let { toggle ->
            filterState = if (hasActiveFilter()) FilterState.FILTER_ACTIVE else FilterState.NO_FILTER
            if (hasActiveFilter()) {
                activate(toggle)
            } else {
                deactivate(toggle)
            }
        }
    }

    fun isVisible(): Boolean {
        return view.isVisible
    }

    fun setClickListener(clickListener: ClickListener) {
        requireToggle(toggleButton, "setOnClickListener")?.let { toggle ->
            toggle.root.setOnClickListener {
                clickListener.onPartToggled(this)
            }
            toggle.endImage.setOnClickListener {
                clickListener.onClearRequested(this)
            }
        }
    }

    fun setToggleEnabled(enabled: Boolean) {
        this.enabled = enabled
        requireToggle(toggleButton, "setToggleButtonEnabled")
            ?.let { applyEnabled(it, enabled) }
    }

    fun setToggleButtonText(text: String?) {
        requireToggle(toggleButton, "setToggleButtonText")?.let { toggle ->
            val newFilterState: FilterState
            // Blank text counts as clearing, so "  " sets the default label and NO_FILTER.
            if (text.isNullOrBlank()) {
                toggle.text = defaultLabel
                newFilterState = FilterState.NO_FILTER
            } else {
                toggle.text = text
                newFilterState = FilterState.FILTER_ACTIVE
            }
            // While the pane is open it keeps its SELECTED style; the next reset derives the state
            // from the new text instead.
            if (filterState != FilterState.SELECTED) {
                applyState(toggle, newFilterState)
            }
        }
    }

    fun show() {
        view.show()
        toggleButton?.let { select(it) }
    }

    companion object
}
