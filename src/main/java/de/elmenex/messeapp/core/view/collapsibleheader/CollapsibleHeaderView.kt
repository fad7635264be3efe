/*
 * Builds a header inside a CoordinatorLayout whose icon, title and subtitle each exist as a main
 * view plus start and end copies, and hands its collapse animation to a CollapsibleHeaderBehavior.
 * The content setters fill all copies, record hasIcon, hasTitle and hasSubtitle, and refresh the
 * spacers; loadIcon also picks the collapse mode. Once attached, the view finds the sibling
 * AppBarLayout and tracks its offset to know whether the header is more than half collapsed. That
 * flag is saved with the instance state and, on restore, pushed into the behavior through
 * applyBehavior, which needs collapseMode assigned first.
 */
package de.elmenex.messeapp.core.view.collapsibleheader

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.contacts.CircleCropTransformation
import app.util.hide
import app.util.makeInvisible
import app.util.setTextOrHideIfBlank
import app.util.show
import com.squareup.picasso.Picasso
import com.google.android.material.appbar.AppBarLayout
import de.elmenex.messeapp.core.R
import de.elmenex.messeapp.core.tools.CoreUtils
import kotlin.math.abs

open class CollapsibleHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), AppBarLayout.OnOffsetChangedListener {
    /**
     * Read in init, before any subclass constructor body has run, so an override must not depend
     * on subclass state.
     */
    @get:LayoutRes
    open val layoutResId: Int
        get() = R.layout.collapsible_header

    /**
     * If set to true, the icon is cropped to a circle.
     */
    open val roundIcon: Boolean = false

    lateinit var iconView: View
    lateinit var titleView: TextView
        private set
    lateinit var subtitleView: TextView
        private set
    lateinit var bottomSpacerStart: Space
        private set
    lateinit var spaceBelowIcon: Space
        private set

    var hasIcon: Boolean = false
    var hasTitle: Boolean = false
    var hasSubtitle: Boolean = false

    lateinit var iconViewStart: View
        private set
    lateinit var titleViewStart: TextView
        private set
    lateinit var subtitleViewStart: TextView
        private set
    lateinit var bottomSpacerEnd: Space
        private set

    lateinit var iconViewEnd: View
        private set
    lateinit var titleViewEnd: TextView
        private set
    lateinit var subtitleViewEnd: TextView
        private set

    /**
     * Reading it before loadIcon or another assignment throws
     * UninitializedPropertyAccessException, which applyBehavior and getBehavior would do.
     */
    lateinit var collapseMode: CollapsibleHeaderBehavior.CollapseMode
    /**
     * Value restored from saved state and handed to the behavior by applyBehavior.
     */
    private var collapsedState = false
    /**
     * Live value updated by onOffsetChanged; only this one is written by onSaveInstanceState.
     */
    private var collapsed = false

    var appBarLayout: AppBarLayout? = null

    init {
        inflate(context, layoutResId, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Find the AppBarLayout:
        val coordinatorLayout = parent as CoordinatorLayout
        // Throws if the parent is not a CoordinatorLayout or has no AppBarLayout child; with
        // several, the first in child order is used.
        appBarLayout = ((0 until coordinatorLayout.childCount).map { coordinatorLayout.getChildAt(it) }
            .first { it is AppBarLayout } as AppBarLayout)
            .apply {
                // Track offset changes to determine when the header is collapsed:
                addOnOffsetChangedListener(this@CollapsibleHeaderView)
            }
    }

    override fun onDetachedFromWindow() {
        // Unregistering keeps the AppBarLayout from holding a listener reference to this view
        // after it leaves the window.
        appBarLayout?.removeOnOffsetChangedListener(this)
        super.onDetachedFromWindow()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Collapsed means scrolled past half the range: with totalScrollRange 400, an offset of
        // -250 gives true and -200 gives false.
        collapsed = abs(verticalOffset) > appBarLayout.totalScrollRange / 2
    }

    // Save and restore collapsed state when Views are being destroyed and recreated, e.g., when rotating the screen:

    override fun onSaveInstanceState(): Parcelable? {
        // The superclass state is nested under "superState" so onRestoreInstanceState can unwrap
        // it before passing it back to the superclass.
        return Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            putBoolean("collapsedState", collapsed)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            collapsedState = state.getBoolean("collapsedState")
            // applyBehavior reads collapseMode, so it must already be assigned whenever any of
            // these flags is true.
            if (hasIcon || hasTitle || hasSubtitle) {
                applyBehavior()
            }
            super.onRestoreInstanceState(state.getParcelable("superState"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Applies the [CollapsibleHeaderBehavior] to the [CollapsibleHeaderView].
     */
    fun applyBehavior() {
        // Sets the minimum height, in pixels, of the AppBarLayout's first child; before attach
        // appBarLayout is null and this step is skipped.
        appBarLayout?.getChildAt(0)?.minimumHeight = 500

        val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
        // The first call creates the behavior through the overridable getBehavior; later calls
        // reuse the installed one, which must be a CollapsibleHeaderBehavior or the cast throws.
        if (layoutParams.behavior == null) {
            val behavior = getBehavior()
            behavior.setCollapseMode(collapseMode)
            behavior.setCollapsedState(collapsedState)
            layoutParams.behavior = behavior
        } else {
            (layoutParams.behavior as CollapsibleHeaderBehavior).apply {
                // Only the reuse path calls setCollapsible(false); a freshly created behavior
                // keeps its own setting.
                setCollapsible(false)
                setCollapseMode(collapseMode)
                setCollapsedState(collapsedState)
            }
        }
    }

    /**
     * Hook for subclasses to supply their own behavior; applyBehavior only calls it while the
     * layout params have no behavior yet.
     */
    open fun getBehavior(): CollapsibleHeaderBehavior {
        return CollapsibleHeaderBehavior(collapseMode)
    }

    protected fun loadIcon(iconRes: Int, iconUrl: String?) {
        // hasIcon is reset first and stays false when iconView is not an ImageView, so such a view
        // ends up hidden by setIconVisibility.
        hasIcon = false
        (iconView as? ImageView)?.also { imageView ->
            val requestBuilder = Picasso.with(context)
                .let {
                    // A resource id wins over a URL: a nonzero iconRes together with a URL loads
                    // the resource, while iconRes 0 with a null URL leaves the builder null and
                    // nothing is loaded.
                    when {
                        iconRes != 0 -> {
                            hasIcon = true
                            it.load(iconRes)
                        }
                        iconUrl != null -> {
                            hasIcon = true
                            it.load(iconUrl)
                        }
                        else -> null
                    }
                }
            // For round icons the padding is cleared and the circular placeholder background is
            // set even when no image is loaded.
            if (roundIcon) {
                requestBuilder?.transform(CircleCropTransformation())
                imageView.setPadding(0, 0, 0, 0)
                imageView.setBackgroundResource(R.drawable.placeholder_circle)
            }

            requestBuilder?.into(imageView)
        }
        setIconVisibility(iconView)
        updateSpacerVisibility()

        // Headers without an icon get ALWAYS_EXPANDED; this is the value applyBehavior later
        // passes to the behavior.
        collapseMode =
            if (hasIcon) CollapsibleHeaderBehavior.CollapseMode.DEFAULT else CollapsibleHeaderBehavior.CollapseMode.ALWAYS_EXPANDED
    }

    /**
     * Open so subclasses can change icon visibility; with an icon the start and end copies get
     * makeInvisible, without one all three get hide.
     */
    protected open fun setIconVisibility(iconView: View) {
        if (hasIcon) {
            iconView.show()
            iconViewStart.makeInvisible()
            iconViewEnd.makeInvisible()
        } else {
            iconView.hide()
            iconViewStart.hide()
            iconViewEnd.hide()
        }
    }

    // The spacers are only hidden when requested and there is neither icon, title nor subtitle:
    protected fun updateSpacerVisibility(hideIfEmpty: Boolean = true) {
        if (hideIfEmpty && !hasIcon && !hasTitle && !hasSubtitle) {
            bottomSpacerStart.hide()
            spaceBelowIcon.hide()
        } else {
            bottomSpacerStart.show()
            spaceBelowIcon.show()
        }
    }

    /**
     * Both overloads route through loadIcon; passing 0 as iconRes lets the URL decide.
     */
    fun setIcon(iconUrl: String?) = loadIcon(0, iconUrl)

    fun setIcon(iconRes: Int) = loadIcon(iconRes, null)

    fun setTitle(@StringRes titleRes: Int) {
        setTitle(CoreUtils.getString(titleRes))
    }

    fun setTitle(title: String?) {
        // Replace new line characters with spaces:
        val singleLineTitle = title?.replace("\n", " ")
        // An empty or blank title hides titleView, yet hasTitle becomes true and the start and end
        // copies are not hidden, because those checks test only for null.
        titleView.setTextOrHideIfBlank(singleLineTitle)
        titleViewStart.text = singleLineTitle
        if (title == null) titleViewStart.hide() else titleViewStart.makeInvisible()
        titleViewEnd.text = singleLineTitle
        if (title == null) titleViewEnd.hide() else titleViewEnd.makeInvisible()

        hasTitle = title != null
        updateSpacerVisibility()
    }

    fun setSubtitle(@StringRes subtitleRes: Int) {
        setSubtitle(CoreUtils.getString(subtitleRes))
    }

    fun setSubtitle(subtitle: String?) {
        // Unlike setTitle, line breaks in the subtitle are kept; as with the title, only null
        // hides the start and end copies and clears hasSubtitle.
        subtitleView.setTextOrHideIfBlank(subtitle)
        subtitleViewStart.text = subtitle
        if (subtitle == null) subtitleViewStart.hide() else subtitleViewStart.makeInvisible()
        subtitleViewEnd.text = subtitle
        if (subtitle == null) subtitleViewEnd.hide() else subtitleViewEnd.makeInvisible()

        hasSubtitle = subtitle != null
        updateSpacerVisibility()
    }
}
