/*
 * Renders an InfoSection.Data as a card section. createViewHolder wraps the inflated view in a
 * CardWithFooterBinding holder, and onBind fills the title's line setting, the body text, an
 * optional footer and a click listener from data. The item reports content only when both title
 * and text are non-blank.
 */
package ui.sections

import android.view.View
import androidx.annotation.LayoutRes
import app.binding.CardWithFooterBinding
import app.sections.InfoSection
import app.text.StringUtils
import app.util.hide
import app.util.show
import app2.R
import sections.SectionHeaderAdapter

class DetailCardItem(
        id: String? = null,
        private val data: InfoSection.Data
) : SectionHeaderAdapter<DetailCardItem.DetailCardHolder>(id) {
    @LayoutRes
    private val layoutId: Int = R.layout.section_detail_card

    override val viewType: Int get() = layoutId
    /**
     * Both must be non-blank, so a title with blank text, or text with a blank title, counts as no
     * content.
     */
    override fun hasContent(): Boolean =
            StringUtils.isNotBlank(data.title) && StringUtils.isNotBlank(data.text)

    override val title: String? = data.title

    override fun onBind(holder: DetailCardHolder) {
        super.bindHolder(holder)
        val binding = holder.binding

        // When singleLineTitle is null, the title view's line setting is left unchanged.
        data.singleLineTitle?.let { binding.titleView.setSingleLine(it) }

        binding.subtitleView.text = data.text

        val subtext = data.subtext
        // Null subtext hides the footer text view, and any other value shows it with that text.
        if (subtext == null) {
            hide(binding.footerBinding.textView)
        }

        if (subtext != null) {
            show(binding.footerBinding.textView)
            binding.footerBinding.textView.text = subtext
        }

        // The listener is set when onClick is non-null. An existing listener is removed
        // otherwise.
        val onClick = data.onClick
        if (onClick != null) binding.container.setOnClickListener(onClick)
        else binding.container.setOnClickListener(null)
    }

    override fun createViewHolder(view: View): DetailCardHolder {
        val viewBinding : CardWithFooterBinding = CardWithFooterBinding.bind(view)
        return DetailCardHolder(viewBinding)
    }

    class DetailCardHolder(viewBinding: CardWithFooterBinding) : SectionHeaderAdapter.SectionHeaderHolder(viewBinding.root) {
        val binding: CardWithFooterBinding = viewBinding
    }
}
