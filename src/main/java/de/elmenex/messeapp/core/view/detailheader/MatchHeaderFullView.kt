package de.elmenex.messeapp.core.view.detailheader

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/**
 * The large match header inside the AppBarLayout; MatchHeaderBehavior gives it the compact
 * header's height as its minimum height.
 */
class MatchHeaderFullView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MatchHeaderView(context, attrs, defStyle) {

    /**
     * The page's toolbar lies over this header, so the content starts below it.
     */
    fun setupWithToolbar(toolbar: Toolbar?) {
        toolbar ?: return
        toolbar.post { setPadding(paddingLeft, toolbar.height, paddingRight, paddingBottom) }
    }
}
