/*
 * Base binder for navigation page rows. Each row gets a title, an optional badge, an icon resolved
 * by the settings component from the page tag, and an optional bubble label. It is open so other
 * row types can swap the layout and binding while keeping click handling and the shared header.
 */
package app.exhibitor.cells

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.action.PageItem
import app.list.EmptyState
import app.util.hide
import app.util.isDarkColor
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils

open class PageItemBinder : ItemBinder<PageItem> {
    override fun getLayoutId(): Int
        = R.layout.item_page

    /**
     * A single header instance is created per binder and returned by every getItemHeader call.
     */
    private val defaultHeader: EmptyState = EmptyState.create()

    override fun getItemHeader(): EmptyState? = defaultHeader

    override fun bind(view: View, item: PageItem) {
        val titleTv = view.findViewById<TextView>(R.id.page_title_tv)
        titleTv.text = item.displayTitle
        val badgeTv = view.findViewById<TextView>(R.id.page_badge_tv)
        // Visibility is set in both branches so a recycled row never keeps an earlier badge.
        if (item.badgeText != null) {
            badgeTv.visibility = View.VISIBLE
            badgeTv.text = item.badgeText
        } else {
            badgeTv.visibility = View.GONE
        }
        val iconView = view.findViewById<ImageView>(R.id.page_icon)
        val tag = item.pageTag
        tag?.let {
            iconView.visibility = View.VISIBLE
            val iconProvider = App.component.getSettings()
            // An index of 0 means no tint hex is passed; otherwise the color resource with that id
            // is formatted as a hex string and passed to resolveIcon.
            val tabHex = if (AppConfig.getInstance().startTabIndex == 0) {
                null
            } else {
                CoreUtils.formatColorHex(CoreUtils.getColorResource(AppConfig.getInstance().startTabIndex))
            }
            iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            iconView.setImageDrawable(iconProvider.resolveIcon(tag, tabHex))
        }
        // Rows without a page tag hide the icon, which covers recycled rows that showed one
        // before.
        if (tag == null) {
            iconView.visibility = View.GONE
        }
        bindBubble(view, item)
    }

    override fun onClick(view: View, item: PageItem) {
        item.showCurrentPage()
    }

    /**
     * Shows the bubble only when the item has a bubbleLabel. The text turns white when the accent
     * color is dark; otherwise the text color is left as the layout or an earlier bind set it.
     */
    fun bindBubble(view: View, item: PageItem) {
        val bubble = view.findViewById<TextView>(R.id.bubble_tv)
        val bubbleLabel = item.bubbleLabel
        var hidden = true
        bubbleLabel?.let {
            bubble.show()
            val color = App.component.getContext().resources.getColor(R.color.accent)
            // white text on a dark bubble background
            if (color.isDarkColor()) {
                bubble.setTextColor(Color.WHITE)
            }
            bubble.text = bubbleLabel
            hidden = false
        }
        if (hidden) {
            bubble.hide()
        }
    }
}
