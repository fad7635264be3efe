/*
 * Builds a Material bottom sheet dialog from a title and a list of button descriptions.
 * BottomSheetButton is a chainable holder for one row's icon, text, gravity and click callback,
 * and the builder keeps those holders in the order they were added. create() inflates the sheet
 * layout, fills the title and message views, then inflates one row per stored button into the
 * button container before setting the whole view as the dialog content. show() is a shortcut that
 * builds and shows a fresh dialog.
 */
package de.elmenex.messeapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util.setTextOrHideIfBlank
import app2.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.elmenex.messeapp.core.tools.CoreUtils

class BottomSheetBuilder(private val context: Context) {
    /**
     * Every setter returns the same instance so calls can be chained; the stored values are read
     * only when create() builds the rows.
     */
    class BottomSheetButton {
        private var icon: Drawable? = null
        private var text: CharSequence? = null
        /**
         * Applied in create() as the FrameLayout gravity of the row's text view, so it positions
         * the text inside its row.
         */
        private var gravity = Gravity.START
        /**
         * The callback receives the dialog that owns the row as well as the clicked view, so it
         * can dismiss the sheet itself.
         */
        private var listener: ((BottomSheetDialog, View) -> Unit)? = null

        fun getGravity(): Int = gravity

        fun getIcon(): Drawable? = icon

        fun getListener(): ((BottomSheetDialog, View) -> Unit)? = listener

        fun getText(): CharSequence? = text

        fun setGravity(gravity: Int): BottomSheetButton {
            this.gravity = gravity
            return this
        }

        fun setIcon(icon: Drawable): BottomSheetButton {
            this.icon = icon
            return this
        }

        /**
         * The drawable is resolved through CoreUtils at this call, not when create() runs.
         */
        fun setIconRes(@DrawableRes iconId: Int): BottomSheetButton {
            val icon = CoreUtils.getDrawableResource(iconId)
            return setIcon(icon)
        }

        fun setText(text: CharSequence): BottomSheetButton {
            this.text = text
            return this
        }

        fun setTextRes(@StringRes textId: Int): BottomSheetButton {
            val text = CoreUtils.getString(textId)
            return setText(text)
        }

        fun setListener(listener: (BottomSheetDialog, View) -> Unit): BottomSheetButton {
            this.listener = listener
            return this
        }
    }

    /**
     * The order of addButton calls is the order of rows in the sheet; adding the same holder twice
     * produces two identical rows.
     */
    private val buttons: MutableList<BottomSheetButton> = mutableListOf()
    private var title: CharSequence? = null
    private var message: CharSequence? = null

    fun addButton(bottomSheetButton: BottomSheetButton) = apply {
        buttons.add(bottomSheetButton)
    }

    fun setTitle(text: CharSequence) = apply {
        title = text
    }

    @SuppressLint("InflateParams")
    fun create(): BottomSheetDialog {
        val bottomSheetDialog = BottomSheetDialog(context)
        val inflater = LayoutInflater.from(context)
        @SuppressLint("InflateParams")
        val bottomSheetView = inflater.inflate(R.layout.bottom_sheet, null)
        val titleTv = bottomSheetView.findViewById<TextView>(R.id.bottom_sheet_title)
        val messageTv = bottomSheetView.findViewById<TextView>(R.id.bottom_sheet_message)
        val buttonLayout = bottomSheetView.findViewById<ViewGroup>(R.id.bottom_sheet_buttons)
        titleTv.setTextOrHideIfBlank(title)
        messageTv.setTextOrHideIfBlank(message)
        buttons.forEach { bottomSheetButton ->
            val buttonView =
                inflater.inflate(R.layout.bottom_sheet_button, buttonLayout, false)
            val buttonText = buttonView.findViewById<TextView>(R.id.bottom_sheet_button_text)
            // The icon goes in the start slot; a null icon leaves the row without a drawable.
            buttonText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                bottomSheetButton.getIcon(),
                null,
                null,
                null
            )
            buttonText.text = bottomSheetButton.getText()
            // Rows whose holder has no listener get no click listener at all.
            bottomSheetButton.getListener()?.let { listener ->
                buttonView.setOnClickListener { view ->
                    listener.invoke(bottomSheetDialog, view)
                }
            }
            (buttonText.layoutParams as FrameLayout.LayoutParams).gravity = bottomSheetButton.getGravity()
            buttonLayout.addView(buttonView)
        }
        bottomSheetDialog.setContentView(bottomSheetView)
        return bottomSheetDialog
    }

    /**
     * The dialog is not returned, so only a row callback, through its dialog argument, can dismiss
     * it.
     */
    fun show() {
        create().show()
    }
}
