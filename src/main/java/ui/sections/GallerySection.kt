/*
 * Renders a section header above a grid of gallery thumbnails, capped at four rows of the given
 * column count, with a show-all button when more images exist. The section itself is the click
 * listener for both the button and every grid cell. The button opens an overview page of all
 * images, while a cell opens a full-screen pager starting at that cell's position, which getView
 * stores in the view's tag. Both paths do nothing when the data has a blank context name.
 */
package ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import app.action.PageItem
import app.content.ImageGalleryViewPagerFragment_
import app.sections.GallerySection.Data as GallerySectionData
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage
import de.elmenex.messeapp.core.tools.CoreUtils
import gallery.ImageGalleryOverviewPageItemBuilder
import com.squareup.picasso.Picasso
import app.contacts.ViewUtils
import sections.SectionHeaderAdapter

class GallerySection constructor(
        id: String? = null,
        private val columns: Int,
        private val data: GallerySectionData
) : SectionHeaderAdapter<GallerySection.GalleryHolder>(id), View.OnClickListener {

    private val layoutId = R.layout.gallery_section

    private val key: String = data.sectionTitle
    override val title: String = data.sectionTitle





    override fun onBind(holder: GalleryHolder) {
        super.bindHolder(holder)

        // At most four rows are shown; the show-all button opens the full gallery
        val imagesCount = data.images.size
        // Example: with 3 columns the cap is 12, so 15 images show the button labelled with the
        // total of 15, while only the first 12 go into the grid.
        if (imagesCount > 4 * columns) {
            holder.showAllButton.setText(String.format(CoreUtils.getString(R.string.detail_block_show), imagesCount))
            holder.showAllButton.setOnClickListener(this)
            holder.showAllButton.show()
        } else {
            holder.showAllButton.hide()
        }
        // A new GalleryAdapter holding the capped list is set on each bind.
        val listImages = data.images.take(4 * columns)
        holder.gridView.adapter = GalleryAdapter(listImages)
    }


    override fun hasContent(): Boolean {
        return !data.images.isEmpty()
    }

    override fun onClick(view: View) {


    if (CoreUtils.isBlank(data.contextName)) {
        return
    }
    if (view.id == R.id.section_header_show_all) {
        val titleText = CoreUtils.joinStrings(": ", getKey(), data.contextName)
        val page = App.component.getUserStore().imageGalleryOverviewPageItem().withTitle(titleText)
        .setImages(ArrayList(data.images)).build()
        page.showCurrentPage()
    } else {
        // Any view other than the show-all button is treated as a grid cell whose tag holds an Int
        // position. The pager receives the full image list, and since the grid shows a prefix of
        // that list, the position indexes it as well.
        val startIndex = view.tag as Int
        val bundle = Bundle()
        bundle.putParcelableArrayList("ImageGalleryViewPagerFragment.images", java.util.ArrayList(data.images))
        bundle.putInt("ImageGalleryViewPagerFragment.startIndex", startIndex)
        val fragment = ImageGalleryViewPagerFragment_.builder().build()
        ViewUtils.showFragment(fragment, bundle)
    }

    }


    override val viewType: Int get() {
        return layoutId
    }

    override fun createViewHolder(view: View): GalleryHolder
    {
        return GalleryHolder(view)
    }



    fun getKey(): String {
        return this.key
    }

    class GalleryHolder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val gridView: GridView = view.findViewById(R.id.gallery_container)
        val showAllButton: TextView = view.findViewById(R.id.section_header_show_all)

    }

    private inner class GalleryAdapter(private val images: List<GalleryImage>) : BaseAdapter() {
        override fun getItem(position: Int): GalleryImage {
            return images[position]
        }


        override fun getItemId(position: Int): Long {
            return position.toLong()

        }


        override fun getCount(): Int {
            return images.size
        }

        /**
         * A view is inflated only when none is offered for reuse, and the click listener is
         * attached at inflation. The position tag is rewritten on every call, so a reused view
         * reports its new index.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val context = viewGroup.context
            val inflater = LayoutInflater.from(context)
            var currentView = convertView
            if (currentView == null) {
                currentView = inflater.inflate(R.layout.gallery_item, viewGroup, false)
                currentView!!.setOnClickListener(this@GallerySection)
            }
                val imageView = currentView!!.findViewById<View>(R.id.gallery_image) as ImageView
                val image = images[position]

                Picasso.with(context).load(image.credit).into(imageView)
                currentView.tag = position
            return currentView
        }
    }

    companion object
}
