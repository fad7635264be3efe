/*
 * Bottom sheet dialog that rebuilds its layout on every show. It inflates a sheet with a close
 * button that dismisses the dialog, hands the content container to the caller's provider to fill,
 * sets the sheet as content and then makes the bottomSheet view transparent. setContent must run
 * before show, because reading an unset lateinit provider throws.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import app.binding.SheetContentBinding
import app2.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class ContentBottomSheetDialog : BottomSheetDialog {
    lateinit var contentProvider: (container: ViewGroup) -> Unit

    constructor(context: Context, @StyleRes theme: Int = 0) : super(context, theme)

    fun setContent(provider: (container: ViewGroup) -> Unit) {
        contentProvider = provider
    }

    override fun show() {
        val binding = SheetContentBinding.inflate(layoutInflater).apply {
            closeButton.setOnClickListener { dismiss() }
        }

        contentProvider(binding.containerContent)

        setContentView(binding.root)
        super.show()

        // If there is no window or no view with this id, the background is left as it is.
        window?.findViewById<View>(R.id.bottomSheet)?.setBackgroundResource(android.R.color.transparent)
    }
}
