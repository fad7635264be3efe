package de.elmenex.messeapp.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet behavior with a third resting state between collapsed and expanded: the anchored
 * state (STATE_ANCHORED, the same value 6 as STATE_HALF_EXPANDED), in which the sheet's top stands
 * at the anchor point.
 */
open class AnchorSheetBehavior<V : View> : BottomSheetBehavior<V> {

    /**
     * Height in pixels above the parent's bottom edge at which the anchored sheet rests; 0 keeps
     * the default half-expanded ratio.
     */
    private var anchorPoint = 0

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAnchorPoint(anchorPoint: Int) {
        this.anchorPoint = anchorPoint
        (lastParent?.height ?: 0).let { if (it > 0) applyAnchorPoint(it) }
    }

    private var lastParent: CoordinatorLayout? = null

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        lastParent = parent
        if (parent.height > 0) applyAnchorPoint(parent.height)
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    private fun applyAnchorPoint(parentHeight: Int) {
        if (anchorPoint <= 0) return
        // The ratio must lie strictly between 0 and 1.
        halfExpandedRatio = (anchorPoint.toFloat() / parentHeight).coerceIn(0.01f, 0.99f)
    }

    companion object {
        /**
         * The behavior of a direct child of a CoordinatorLayout; a child without a behavior gets a
         * new AnchorSheetBehavior.
         */
        @JvmStatic
        fun <V : View> from(view: V): AnchorSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            val behavior = params.behavior
            if (behavior == null) {
                val created = AnchorSheetBehavior<V>()
                params.behavior = created
                return created
            }
            @Suppress("UNCHECKED_CAST")
            return behavior as? AnchorSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with AnchorSheetBehavior")
        }
    }
}
