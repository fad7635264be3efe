/*
 * Drives a DefaultCompactDetailHeaderView from its sibling AppBarLayout: once the bar scrolls past
 * the collapse_target view, the header slides down from above the top edge and the bar's
 * logo_container shrinks toward the header's height. Sizes are captured on the first dependency
 * change only, so later size changes are not picked up.
 */
package de.elmenex.messeapp.core.view.detailheader

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import de.elmenex.messeapp.core.R
import kotlin.math.abs

open class CompactDetailHeaderBehavior : CoordinatorLayout.Behavior<DefaultCompactDetailHeaderView>() {

    private var initialized = false
    private var scrollRange = 0
    private var logoHeight = 0
    /**
     * targetY holds the hidden position, minus the header's height; startY stays 0, the position
     * at full progress.
     */
    private var targetY = 0
    private var startY = 0
    private var interpolator: Interpolator = DecelerateInterpolator()

    override fun layoutDependsOn(parent: CoordinatorLayout, child: DefaultCompactDetailHeaderView, dependency: View) =
        (dependency is AppBarLayout)

    final override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        headerView: DefaultCompactDetailHeaderView,
        dependency: View
    ): Boolean {
        val appBarLayout = dependency as AppBarLayout
        val logoContainer = appBarLayout.findViewById<View>(R.id.logo_container)
        val collapseTarget = appBarLayout.findViewById<View>(R.id.collapse_target)

        // Capture the initial sizes once:
        if (!initialized) {
            captureLayoutSizes(headerView, appBarLayout)
            initialized = true
        }

        val dependencyScrollOffset = abs(appBarLayout.y)
        val targetStartY = collapseTarget.y
        // Example: scrollRange 600, collapse_target at y 200 and the bar scrolled by 400 give
        // (400-200)/(600-200) = 0.5; before the target the value is clamped to 0, but there is no
        // upper clamp.
        val logoContainerScrollProgress: Float =
            ((dependencyScrollOffset - targetStartY) / (scrollRange - targetStartY)).coerceAtLeast(0f)

        // The position uses the decelerated progress, while the logo height below uses the raw
        // one.
        updateHeaderPosition(headerView, interpolator.getInterpolation(logoContainerScrollProgress))

        val layoutParams = logoContainer.layoutParams as LinearLayout.LayoutParams
        // With logoHeight 300, header height 120 and progress 0.5 the loss is 90, so the container
        // becomes 210 pixels tall.
        val heightLoss = (logoHeight - headerView.height) * logoContainerScrollProgress
        layoutParams.height = (logoHeight - heightLoss).toInt()
        logoContainer.layoutParams = layoutParams

        return true
    }

    /** Captures the logo container height, the header height and the scroll range. */
    private fun captureLayoutSizes(
        headerView: DefaultCompactDetailHeaderView, appBarLayout: AppBarLayout
    ) {
        logoHeight = appBarLayout.findViewById<View>(R.id.logo_container).height
        targetY = -headerView.height
        scrollRange = appBarLayout.height - logoHeight
    }

    /**
     * Overridable for other motion; at progress 0 the header sits at targetY, at 1 at startY.
     */
    protected open fun updateHeaderPosition(
        headerView: DefaultCompactDetailHeaderView,
        progress: Float
    ) {
        headerView.y = targetY - (targetY - startY) * progress
    }
}
