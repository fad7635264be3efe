/*
 * Positions a header view by the scroll of its sibling AppBarLayout: the header starts above the
 * top edge and eases down once the bar has scrolled past the vertical centre of the
 * match_header_anchor view. The first dependency change captures sizes and requires both that
 * anchor and a MatchHeaderFullView directly inside the bar, or the lookups throw.
 */
package de.elmenex.messeapp.core.view.detailheader

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import com.google.android.material.appbar.AppBarLayout
import de.elmenex.messeapp.core.R
import kotlin.math.abs

/**
 * Vertically offsets its sibling as their common AppBarLayout scrolls.
 */
open class MatchHeaderBehavior : CoordinatorLayout.Behavior<View>() {

    private var initialized = false
    private var switchPoint = 0
    private var startY = 0
    /**
     * endY is never changed from 0, so full progress puts the header at the parent's top.
     */
    private var endY = 0
    private var interpolator: Interpolator = DecelerateInterpolator(2f)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) =
        (dependency is AppBarLayout)

    final override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        headerView: View,
        dependency: View
    ): Boolean {
        val appBarLayout = dependency as AppBarLayout

        // Capture the initial sizes once:
        if (!initialized) {
            captureLayoutSizes(headerView, appBarLayout)
            initialized = true
        }

        val dependencyScrollOffset = abs(appBarLayout.y)
        // Progress is not clamped: below the switch point it is negative and keeps the header
        // above the top. Example: switch point 100, bar 500 and header 100 high, scrolled by 250
        // gives 150/300 = 0.5, decelerated to 0.9375, so a header starting at -100 sits at -6.25.
        val progress: Float = ((dependencyScrollOffset - switchPoint)
                / (appBarLayout.height - headerView.height - switchPoint))

        updateHeaderPosition(headerView, interpolator.getInterpolation(progress))

        return true
    }

    /**
     * Captures the header height and the switch point, and gives the [MatchHeaderFullView] the header's height
     * as its minimum height.
     */
    private fun captureLayoutSizes(headerView: View, appBarLayout: AppBarLayout) {
        startY = -headerView.height
        val firstChildView = appBarLayout.findViewById<View>(R.id.match_header_anchor)
        switchPoint = (firstChildView.y + firstChildView.height / 2).toInt()
        (appBarLayout.children.firstOrNull { it is MatchHeaderFullView } as MatchHeaderFullView)
            .apply { minimumHeight = headerView.height }
    }

    /**
     * Open for other motion; moves the header from startY to endY as progress goes from 0 to 1.
     */
    open fun updateHeaderPosition(headerView: View, progress: Float) {
        headerView.y = startY - (startY - endY) * progress
    }
}
