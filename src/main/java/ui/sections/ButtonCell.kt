/*
 * Renders one fixed card with a text label and icon in a sectioned list, and runs the supplied
 * callback when the card is tapped. The adapter reports the button layout as its view type and
 * builds a ButtonHolder that looks up the title and icon views once. onBind then fills those views
 * on every bind.
 */
package ui.sections

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.show
import app2.R
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class ButtonCell constructor(
     id: String?,
     private val buttonText: String,
     private val block: () -> Unit

) : BindableItemAdapter<ButtonCell.ButtonHolder>(id) {

    private val layoutId = R.layout.button_cell


    override fun onBind(holder: ButtonHolder) {
        holder.title.setText(buttonText)
        holder.icon.setImageResource(R.drawable.button_icon)
        // The icon is explicitly shown on each bind.
        holder.icon.show()
        holder.view.setOnClickListener { block.invoke() }

    }



    /**
     * Reports content unconditionally, even when the label text is empty.
     */
    override fun hasContent(): Boolean {
        return true
    }

    class ButtonHolder(view: View) : SectionViewHolder2(view) {
        val title: TextView
        val icon: ImageView


        init {
            val cardView: CardView = view.findViewById(R.id.cardview)
            title = view.findViewById(R.id.text_title)
            icon = view.findViewById(R.id.img_icon)

        }
    }

    /**
     * The layout resource id doubles as the view type.
     */
    override val viewType: Int get() {
        return layoutId
    }

    override fun createViewHolder(view: View): ButtonHolder {
        return ButtonHolder(view)
    }

}
