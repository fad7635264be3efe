/*
 * Shows a search banner with a title, a hint and a background image, and opens the global search
 * page when its container is tapped. onBind fills the four views that the holder looks up once by
 * id. The click goes through the companion's openSearch.
 */
package ui.sections

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app2.App
import app2.R
import com.squareup.picasso.Picasso
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class SearchBannerItem(
        id: String? = null,
        private val title: String? = null,
        private val hint: String? = null,
        private val imageUrl: String? = null,
        private val imageResId: Int? = null,
        private val backgroundColor: Int,
        private val textColor: Int? = null
) : BindableItemAdapter<SearchBannerItem.SearchBannerHolder>(id) {

    @LayoutRes
    private val layoutId : Int = R.layout.section_search_banner

    override val viewType: Int
        get() = layoutId

    override fun hasContent() : Boolean
        = true



    override fun onBind(holder: SearchBannerHolder) {

        holder.titleView.text = title
        // A null textColor keeps the layout's text colour.
        textColor?.let { holder.titleView.setTextColor(it) }
        holder.hintView.text = hint

        // imageUrl takes priority over imageResId. With neither set, the image view keeps whatever
        // it already shows.
        when {
            imageUrl != null -> Picasso.with(holder.view.context).load(imageUrl).into(holder.backgroundView)
            imageResId != null -> holder.backgroundView.setImageResource(imageResId)
        }

        // The colour is set as the view's background, so it sits behind any loaded image.
        holder.backgroundView.setBackgroundColor(backgroundColor)

        holder.container.setOnClickListener {
            openSearch(it)
        }
    }

    override fun createViewHolder(view: View): SearchBannerHolder {
        return SearchBannerHolder(view)
    }


    class SearchBannerHolder(view : View): SectionViewHolder2(view) {
        val container: View = view.findViewById(R.id.search_container)
        val backgroundView: ImageView = view.findViewById(R.id.img_background)
        val titleView: TextView = view.findViewById(R.id.text_title)
        val hintView: TextView = view.findViewById(R.id.text_hint)
    }


    companion object {
        private fun openSearch(v: View) {
            // Builds the page item from the user store and shows it right away.
            App.component.getUserStore().globalSearchWithMatchListsPageItem().build().showCurrentPage()
        }
    }
}
