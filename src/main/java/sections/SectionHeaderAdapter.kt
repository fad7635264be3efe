/*
 * Binds a section's header card: when the section has a title, its text, header background and
 * divider are shown, otherwise they are hidden, and the card elevation is set. Binding runs
 * onBind, then bindHolder, then bindHeader, and unbinding runs onUnbind, then unbindHolder, which
 * does nothing unless overridden.
 */
package sections

import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.cardview.widget.CardView
import app.util.hide
import app.util.show
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

abstract class SectionHeaderAdapter<VH : SectionHeaderAdapter.SectionHeaderHolder>(title: String?) :
    BindableItemAdapter<VH>(title) {

    companion object {
        /**
         * Turned into pixels through CoreUtils.dpToPx on each elevated bind.
         */
        private const val CARD_ELEVATION_DP = 8.0f
    }

    private var elevated = false;

    /**
     * An override must call this, or header visibility and elevation are no longer set.
     */
    @CallSuper
    protected open fun bindHeader(holder: VH) {
        // title here is the abstract property, not the constructor argument.
        if (title == null) {
            holder.headerBackground?.hide()
            holder.divider.hide()
        } else {
            holder.headerBackground?.show()
            holder.divider.show()

            holder.titleView.text = title
        }

        if (isElevated()) {
            // The flat branch sets 0 explicitly, so a reused holder drops the elevation left from
            // an earlier bind.
            holder.card?.cardElevation = CoreUtils.dpToPx(CARD_ELEVATION_DP).toFloat()
        } else {
            holder.card?.cardElevation = 0f
        }
    }

    abstract val title: String?

    /**
     * Binds the header; sections that override it call bindHeader themselves.
     */
    open fun bindHolder(holder: VH) {
        bindHeader(holder)
    }

    override fun onBind(holder: VH) {
        bindHolder(holder)
    }

    open fun unbindHolder(holder: VH) {}

    override fun onUnbind(holder: VH) {
        unbindHolder(holder)
    }

    /**
     * Open, so a subclass can return its own value; bindHeader reads it on each bind.
     */
    protected open fun isElevated(): Boolean {
        return elevated
    }

    /**
     * Looks its views up once when built; card and headerBackground are nullable so layouts
     * without them still bind, while titleView and divider are declared non-null.
     */
    open class SectionHeaderHolder(view: View) : SectionViewHolder2(view) {
        val card: CardView? = view.findViewById(R.id.card)
        val headerBackground: View? = view.findViewById(R.id.header_background)
        val titleView: TextView = view.findViewById(R.id.text_section_header_title)
        val divider: View = view.findViewById(R.id.divider)
    }
}
