/*
 * Binds transport page rows: title, optional badge, and a strip with one inflated icon-and-label
 * view per transport line. It reuses PageItemBinder's click behavior but overrides bind
 * completely, so no page icon or bubble is set here. The strip is filled only when the item is a
 * PageFragment.
 */
package app.exhibitor.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.action.PageItem
import app.factory.PageFragment
import app.list.EmptyState
import app2.App
import app2.R
class TransportItemBinder : PageItemBinder() {
    override fun getLayoutId(): Int
        = R.layout.item_transport


    /**
     * This binder keeps its own header instance, separate from the one in PageItemBinder.
     */
    private val defaultHeader: EmptyState = EmptyState.create()

    override fun getItemHeader(): EmptyState? = defaultHeader

    /**
     * Walks every section's list in sectionItems and adds one view per transport line, in
     * iteration order. A page with two sections of three lines each gives six views.
     */
    private fun addTransportIcons(group: ViewGroup, page: PageFragment) {
        val layoutInflater = LayoutInflater.from(App.component.getContext())
        val iconProvider = App.component.getSettings()
        for ((_, value) in page.sectionItems) {
            for (transportLine in value) {
                // Inflating with attachToRoot false gives back the item view itself, which is then
                // added to the group explicitly.
                val iconView = layoutInflater.inflate(R.layout.item_transport_type, group, false)
                val icon = iconView.findViewById<ImageView>(R.id.transport_type_icon)
                // This uses the same software layer as the page icon in PageItemBinder.
                icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                val label = iconView.findViewById<TextView>(R.id.transport_type_label)
                icon.setImageDrawable(iconProvider.resolveIcon(transportLine.svgIconName))
                label.text = transportLine.text
                group.addView(iconView)
            }
        }
    }

    override fun bind(view: View, item: PageItem) {
        val title = view.findViewById<TextView>(R.id.transport_title_tv)
        title.text = item.displayTitle
        val badgeTv: TextView = view.findViewById(R.id.transport_badge_tv)
        val badge = item.badgeText
        if (badge == null) {
            badgeTv.visibility = View.GONE
        } else {
            badgeTv.visibility = View.VISIBLE
            badgeTv.text = badge
        }
        val div: ViewGroup = view.findViewById(R.id.transport_types_container)
        // The container is cleared before any early return, so recycled rows and items that are
        // not PageFragments end up with an empty strip.
        div.removeAllViews()
        val page = item as? PageFragment ?: return
        addTransportIcons(div, page)
    }

    override fun onClick(view: View, item: PageItem) {
        item.showCurrentPage()
    }
}
