package de.elmenex.messeapp.core.view.detailheader

import android.content.Context
import android.util.AttributeSet

/**
 * The compact match header that MatchHeaderBehavior slides in from above once the full header
 * has scrolled past its anchor.
 */
class MatchHeaderCompactView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MatchHeaderView(context, attrs, defStyle)
