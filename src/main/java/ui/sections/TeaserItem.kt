/*
 * A news teaser card with a header, an image, a title and a description. Its content check needs
 * both a section title and an image URL. onBind binds the header through the parent class, loads
 * the image with Picasso, and sets the header's click action.
 */
package ui.sections

import android.view.View
import app.binding.CardInfoBinding
import app.sections.NewsSection.NewsData
import app.util.setTextOrHide
import app2.R
import com.squareup.picasso.Picasso
import sections.SectionHeaderAdapter

class TeaserItem(
        tag: String? = null,
        private val data:NewsData
) : SectionHeaderAdapter<TeaserItem.TeaserHolder>(tag) {

    class TeaserHolder(val binding: CardInfoBinding) : SectionHeaderAdapter.SectionHeaderHolder(binding.root)

    private val layoutRes = R.layout.section_teaser
    private val label = data.sectionTitle

    override val viewType get() = layoutRes

    /**
     * Content needs both a non-empty sectionTitle and a non-empty imageUrl. The title and
     * description are not checked.
     */
    override fun hasContent() = !data.sectionTitle.isNullOrEmpty() && !data.imageUrl.isNullOrEmpty()

    override val title: String? get() = label

    override fun onBind(holder: TeaserHolder) {
        // Binds the header through the parent adapter before this item fills its own views.
        super.bindHolder(holder)

        val binding = holder.binding
        val context = binding.root.context
        Picasso.with(context).load(data.imageUrl).into(binding.image)
        binding.title.setTextOrHide(data.title)
        binding.description.setTextOrHide(data.description)

        // open on click
        data.onClick?.let { binding.header.setOnClickListener(it) } ?: binding.header.setOnClickListener(null)
    }

    override fun createViewHolder(view: View): TeaserHolder {
        val binding = CardInfoBinding.bind(view)
        return TeaserHolder(binding)
    }
}
