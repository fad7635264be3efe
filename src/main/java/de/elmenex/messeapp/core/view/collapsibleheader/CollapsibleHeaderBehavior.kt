package de.elmenex.messeapp.core.view.collapsibleheader

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Keeps a [CollapsibleHeaderView] below its sibling AppBarLayout and, while the bar scrolls away,
 * shrinks and fades the header's icon. In ALWAYS_EXPANDED mode, or when not collapsible, the icon
 * stays at full size.
 */
open class CollapsibleHeaderBehavior(private var collapseMode: CollapseMode) :
    CoordinatorLayout.Behavior<CollapsibleHeaderView>() {

    enum class CollapseMode {
        DEFAULT,
        ALWAYS_EXPANDED
    }

    private var collapsible = true

    /**
     * The state restored from a saved instance; it is applied at the first layout, until the bar
     * reports its own offset.
     */
    private var collapsedState = false

    fun setCollapseMode(collapseMode: CollapseMode) {
        this.collapseMode = collapseMode
    }

    fun setCollapsedState(collapsed: Boolean) {
        collapsedState = collapsed
    }

    fun setCollapsible(collapsible: Boolean) {
        this.collapsible = collapsible
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: CollapsibleHeaderView, dependency: View) =
        dependency is AppBarLayout

    override fun onLayoutChild(parent: CoordinatorLayout, child: CollapsibleHeaderView, layoutDirection: Int): Boolean {
        if (collapsedState) {
            child.appBarLayout?.setExpanded(false, false)
            collapsedState = false
        }
        return false
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: CollapsibleHeaderView, dependency: View): Boolean {
        val appBarLayout = dependency as AppBarLayout
        child.y = appBarLayout.y + appBarLayout.height
        val range = appBarLayout.totalScrollRange
        val progress = if (range > 0) (abs(appBarLayout.y) / range).coerceIn(0f, 1f) else 0f
        updateHeader(child, if (collapsible && collapseMode == CollapseMode.DEFAULT) progress else 0f)
        return true
    }

    /**
     * Progress 0 shows the icon at full size, progress 1 hides it.
     */
    protected open fun updateHeader(header: CollapsibleHeaderView, progress: Float) {
        if (!header.hasIcon) return
        header.iconView.scaleX = 1f - progress
        header.iconView.scaleY = 1f - progress
        header.iconView.alpha = 1f - progress
    }
}
