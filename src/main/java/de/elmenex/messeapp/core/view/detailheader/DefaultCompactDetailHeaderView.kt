/*
 * Shows a compact sticky header with a logo card, title and subtitle, configured from a
 * DetailPageStickyHeaderConfig. applyHeaderConfig shapes or hides the logo card, binds the logo
 * and texts, and installs a CompactDetailHeaderBehavior when none is set, which is what moves the
 * view as the app bar scrolls.
 */
package de.elmenex.messeapp.core.view.detailheader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.detail.DetailPageStickyHeaderConfig
import app.util.hide
import app.util.setTextOrHideIfBlank
import com.squareup.picasso.Picasso
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.R
import de.elmenex.messeapp.core.tools.CoreUtils

class DefaultCompactDetailHeaderView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {
    private val logoCard: MaterialCardView
    private val logoImage: ImageView

    private val titleView: TextView
    private val subtitleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.compact_detail_header, this)
        logoCard = findViewById(R.id.card_header_logo)
        logoImage = findViewById(R.id.img_header_logo)
        titleView = findViewById(R.id.text_header_title)
        subtitleView = findViewById(R.id.text_header_subtitle)

        subtitleView.setTextColor(CoreUtils.scaleColorAlpha(subtitleView.currentTextColor, 0.8f))
        // The 8dp translationZ raises the header above its CoordinatorLayout siblings in drawing
        // order.
        translationZ = CoreUtils.dpToPx(8f).toFloat()
    }

    /**
     * Supplies the two-argument Context and AttributeSet constructor that layout inflation looks
     * up.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun bindContent(config: DetailPageStickyHeaderConfig, fallbackLogoRes: Int) {
        // A null logoUrl shows the caller's fallback resource; any other URL is loaded
        // asynchronously by Picasso.
        if (config.logoUrl == null) {
            logoImage.setImageResource(fallbackLogoRes)
        } else {
            Picasso.with(context).load(config.logoUrl).into(logoImage)
        }

        // Each line break together with the whitespace around it collapses to one space: "Hall 3
        // \n  Stand 12" becomes "Hall 3 Stand 12".
        titleView.setTextOrHideIfBlank(config.title?.replace(Regex("\\s*\n\\s*"), " "))
        subtitleView.setTextOrHideIfBlank(config.subtitle)
    }

    private fun ensureCompactBehavior() {
        val lp = layoutParams as CoordinatorLayout.LayoutParams
        // An existing behavior, from XML or an earlier call, is kept, so repeated calls do not
        // reset the sizes it captured once. The cast requires a CoordinatorLayout parent and
        // layout params already set.
        if (lp.behavior == null) {
            lp.behavior = CompactDetailHeaderBehavior()
        }
    }

    fun applyHeaderConfig(headerConfig: DetailPageStickyHeaderConfig, fallbackLogoRes: Int) {
        when (headerConfig.logoMode) {
            // The radius is half the card's layout width, so a 96px-wide square card becomes a
            // circle of radius 48; this relies on an exact pixel width.
            DetailPageStickyHeaderConfig.LogoMode.ROUND -> logoCard.radius = logoCard.layoutParams.width / 2f
            DetailPageStickyHeaderConfig.LogoMode.NONE -> logoCard.hide()
            else -> {}
        }
        logoImage.scaleType = headerConfig.logoScaleType
        bindContent(headerConfig, fallbackLogoRes)
        ensureCompactBehavior()
    }
}
