/*
 * Renders a TitleHeaderData as a detail header with a title, a subtitle, an optional logo loaded
 * by Picasso and an optional click listener. onBind first applies the FULL_WIDTH layout changes,
 * then sets the texts, then loads or hides the logo, with ROUND adding a circle crop to the load
 * request. The holder looks up its four views once by id, and hasContent always reports true.
 */
package ui.sections

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.contacts.CircleCropTransformation
import app.sections.TitleHeaderSection
import app.text.StringUtils
import app.util.hide
import app.util.setTextOrHideIfBlank
import app.util.show
import app2.R
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class DetailHeaderItem
(
        id: String? = null,
        private val data: TitleHeaderSection.TitleHeaderData
) : BindableItemAdapter<DetailHeaderItem.DetailHeaderHolder>(id) {
    @LayoutRes
    private val layoutId: Int = R.layout.section_detail_header

    override val viewType: Int get() = layoutId
    override fun hasContent(): Boolean = true

    @CallSuper
    override fun onBind(holder: DetailHeaderHolder) {
        // FULL_WIDTH collapses the top spacer, drops the logo's start and end margins and caps its
        // height at half the screen height, for example 960 px on a 1920 px tall screen. The cast
        // requires the logo's layout params to be ConstraintLayout params.
        if (data.iconMode == HeaderStyle.FULL_WIDTH) {
            holder.spacerView.layoutParams.height = 0
            holder.logoView.layoutParams.apply {
                (this as ConstraintLayout.LayoutParams).run {
                    marginStart = 0
                    marginEnd = 0
                }
            }
            holder.logoView.maxHeight = CoreUtils.getScreenHeight() / 2
        }

        holder.nameView.setTextOrHideIfBlank(data.title)
        holder.subtitleView.setTextOrHideIfBlank(data.subtitle)

        // Without a non-blank URL, no Picasso request is made and the logo is hidden.
        if (StringUtils.isNotBlank(data.iconUrl)) {
            val request = Picasso.with(holder.view.context).load(data.iconUrl)

            // The crop has to be added to the request before request.into is called with the logo
            // view.
            if (data.iconMode == HeaderStyle.ROUND)
                request.transform(CircleCropTransformation())

            request.into(holder.logoView)

            show(holder.logoView)
        } else {
            hide(holder.logoView)
        }

        // A null listener clears any listener already set on the root view.
        data.onClickListener?.let { holder.view.setOnClickListener(it)} ?: holder.view.setOnClickListener(null)
    }

    override fun createViewHolder(view: View): DetailHeaderHolder {
        return DetailHeaderHolder(view)
    }

    class DetailHeaderHolder(view: View) : SectionViewHolder2(view) {
        var nameView: TextView = view.findViewById(R.id.text_detail_name)
        var subtitleView: TextView = view.findViewById(R.id.text_detail_subtitle)
        var logoView: ImageView = view.findViewById(R.id.img_detail_logo)
        var spacerView: Space = view.findViewById(R.id.space_top)
    }

    // onBind has no special branch for DEFAULT; only ROUND and FULL_WIDTH change the result.
    enum class HeaderStyle { DEFAULT, ROUND, FULL_WIDTH }
}
