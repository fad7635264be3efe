/*
 * Renders LinkSection data as a framed card below the section header; tapping the card's text view
 * calls the data's onClick.
 */
package app.sections

import android.view.View
import app.binding.FramedCardTextBinding
import app2.R
import sections.SectionHeaderAdapter

class LinkItem(key: String? = null, val data: LinkSection.Data)
    : SectionHeaderAdapter<LinkItem.ViewHolder>(key) {

    override val viewType: Int = R.layout.view_framed_card_text
    override val title: String = data.sectionTitle
    override fun hasContent() = true

    /**
     * Each bind sets a new click listener, so a recycled holder runs only the callback of the data
     * it currently shows.
     */
    override fun bindHolder(holder: ViewHolder) {
        // The header is bound first, then the card's own text.
        super.bindHeader(holder)
        val binding = holder.binding
        binding.textView.text = data.linkText
        binding.textView.setOnClickListener {
            data.onClick()
        }
    }

    override fun createViewHolder(view: View): ViewHolder {
        val binding = FramedCardTextBinding.bind(view)
        return ViewHolder(binding)
    }

    class ViewHolder(viewBinding: FramedCardTextBinding) : SectionHeaderAdapter.SectionHeaderHolder(viewBinding.getRoot()) {
        val binding: FramedCardTextBinding = viewBinding
    }
}
