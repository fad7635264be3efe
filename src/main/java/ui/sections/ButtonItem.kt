/*
 * A tappable button section whose layout comes from the display mode. onBind applies the text,
 * text colour, card background and optional icon, and tapping opens the optional URL.
 */
package ui.sections

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.sections.CardListProvider.DisplayMode
import app2.R
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class ButtonItem(
        tag: String? = null,
        private val buttonText: String,
        private val textColor: Int,
        private val backgroundColor: Int,
        private val iconRes: Int?,
        private val url: String?,
        private val urlTitle: String?,
        private val buttonStyle: DisplayMode
) : BindableItemAdapter<ButtonItem.ButtonHolder>(tag) {

    class ButtonHolder(view: View) : SectionViewHolder2(view) {

        val card: CardView = view.findViewById(R.id.cardview)
        val title: TextView = view.findViewById(R.id.text_title)
        val icon: ImageView = view.findViewById(R.id.img_icon)

    }

    /**
     * The `when` covers both DisplayMode values, SIMPLE and CARD. Each picks its own layout, and
     * viewType returns that layout.
     */
    private val layoutRes = when (buttonStyle) {
        DisplayMode.SIMPLE -> R.layout.section_button_simple
        DisplayMode.CARD -> R.layout.section_button_card
    }

    override val viewType: Int get() = layoutRes

    /**
     * The item always reports content, even when it has no URL or icon.
     */
    override fun hasContent() = true

    override fun onBind(holder: ButtonHolder) {
        holder.card.setCardBackgroundColor(backgroundColor)
        holder.title.text = buttonText
        holder.title.setTextColor(textColor)
        // When url is null the listener is still set, but a tap does nothing. Otherwise the tap
        // passes urlTitle and the url to ActionHandler as a URL link.
        holder.view.setOnClickListener { url?.let { ActionHandler.reactOnAction(urlTitle, de.elmenex.messeapp.core.tools.LinkType.URL, it) } }
        // The icon is made visible only when a resource is given. With a null iconRes, this code
        // leaves the icon view as it is.
        iconRes?.let {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageDrawable(CoreUtils.getDrawableResource(it))
        }
    }

    override fun createViewHolder(view: View) = ButtonHolder(view)
}
