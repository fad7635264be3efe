/*
 * Gallery section whose view type is its count, one unless given otherwise.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class GallerySection @JvmOverloads constructor(
        private val count: Int = 1
) : Section(SectionType.GALLERY), ViewTypeProvider {

    override fun getViewType(): Int =
        count
}
