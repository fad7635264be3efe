package de.elmenex.messeapp.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.action.PageItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import events.ListLoadedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Bottom sheet of the hall plans. It shows the page of the selected stand as a fragment in its
 * own container and slides with a BottomSheetBehavior inside the plan's CoordinatorLayout. It
 * starts hidden; setPageItem shows it collapsed, and hiding it removes the page again.
 */
class SolrarixBottomSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), CoordinatorLayout.AttachedBehavior {

    /**
     * Told when the stand list of a plan has loaded, so a stand can be focused beside the sheet.
     */
    interface StandListLoadedListener {
        fun onLoaded()
    }

    private val sheetBehavior = BottomSheetBehavior<SolrarixBottomSheet>().apply {
        isHideable = true
        peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO // collapsed shows the sheet's top (the no-attribute constructor peeks 0 px)
        state = BottomSheetBehavior.STATE_HIDDEN
    }
    private var fragmentManager: FragmentManager? = null
    private var containerId = View.NO_ID
    private var onHidden: Runnable? = null
    private var pageTag: String? = null

    /** One of BottomSheetBehavior's STATE_ values. */
    val state: Int
        get() = sheetBehavior.state

    init {
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    removePage()
                    onHidden?.run()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun getBehavior(): CoordinatorLayout.Behavior<*> = sheetBehavior

    /**
     * Gives the sheet a container with the id containerId, the fragment manager its pages go to,
     * and what runs when the sheet is hidden. The sheet lets go of the manager when owner is
     * destroyed.
     */
    fun setUp(owner: LifecycleOwner, fragmentManager: FragmentManager, containerId: Int, onHidden: Runnable) {
        this.fragmentManager = fragmentManager
        this.containerId = containerId
        this.onHidden = onHidden
        if (findViewById<View>(containerId) == null) {
            addView(FrameLayout(context).apply { id = containerId },
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) this.fragmentManager = null
        })
    }

    /**
     * Shows the page's fragment in the sheet, replacing the previous one, and brings the sheet up
     * collapsed (an expanded sheet stays expanded).
     */
    fun setPageItem(page: PageItem) {
        val manager = fragmentManager ?: return
        pageTag = page.generateFragmentTag()
        manager.beginTransaction()
            .replace(containerId, page.createFragment(), pageTag) // a list page's tag names its list component (DataRegistry)
            .commitAllowingStateLoss()
        if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) collapse()
    }

    /** The shown page's list has loaded (the list posts it with its tag): a plan that listens focuses its stand beside the sheet. */
    @Subscribe
    fun onListLoaded(event: ListLoadedEvent) {
        if (event.tag == pageTag) (FragmentManager.findFragment<Fragment>(this) as? StandListLoadedListener)?.onLoaded()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    fun collapse() {
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun hide() {
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun removePage() {
        val manager = fragmentManager ?: return
        manager.findFragmentById(containerId)?.let {
            manager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }
}
