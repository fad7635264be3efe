package app.ticket.ui

import android.widget.TextView
import app.binding.ConstraintRootBinding
import app.binding.ScreenBinding
import app.binding.TripleTextDataBinding

/*
 * The unlock method screen holds two method rows (title, text and an action under them) and a
 * progress overlay. Each row's footer text is its action: scanning a code in the first row,
 * picking an image in the second.
 */

internal val TripleTextDataBinding.scanButton: TextView
    get() = footerView

internal val TripleTextDataBinding.pickImageButton: TextView
    get() = footerView

/** The overlay shown while an unlock request runs. */
internal val ScreenBinding.progressBar: ConstraintRootBinding
    get() = contentBinding
