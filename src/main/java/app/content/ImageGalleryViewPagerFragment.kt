/*
 * Shows images passed in through fragment arguments as a swipeable pager of white-backed image
 * pages, opening at a given start index.
 */
package app.content

import android.graphics.Color
import app.action.PageItem
import app.action.PageItemBuilder
import app2.R
import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import org.androidannotations.annotations.EFragment

@EFragment(resName = "imagegallery_viewpager")
open class ImageGalleryViewPagerFragment : ViewPagerFragment(1, false) {
	companion object {}
	override fun getViewPagerResId() = R.id.gallery_view_pager
	private var images: ArrayList<GalleryImage>? = null

	/**
	 * The image list has to be read here because loadPageItems dereferences it with !!. With no
	 * arguments the method returns before super.initViews runs.
	 */
	override fun initViews() {
		val args = arguments ?: return
		images = args.getParcelableArrayList("ImageGalleryViewPagerFragment.images")
		super.initViews()
	}

	override val currentPosition: Int get() {
		// Without arguments the pager falls back to the first page, and Bundle.getInt also yields
		// 0 when the key is absent.
		val args = arguments ?: return 0
		return args.getInt("ImageGalleryViewPagerFragment.startIndex")
	}

	override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
		val items = ArrayList<PageItemBuilder<*, out PageItem>>()
		images!!.forEach {
			val item = pageManager
					.imagePageItem()
					.imagePath(it.credit)
					.backgroundColor(Color.WHITE)
			items += item
		}
		return items
	}
}
