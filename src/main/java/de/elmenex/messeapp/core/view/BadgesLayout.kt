package de.elmenex.messeapp.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.squareup.picasso.Picasso
import java.io.File

/**
 * A row of small badges in a list cell: outlined texts, tinted icons and category images. A
 * colour of 0 leaves that part transparent.
 */
class BadgesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val badgeHeight = dp(20)
    private val spacing = dp(4)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun addIconBadge(@DrawableRes iconResId: Int, @ColorInt iconColor: Int, @ColorInt borderColor: Int) {
        val view = ImageView(context)
        view.setImageResource(iconResId)
        view.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.setPadding(dp(2), dp(2), dp(2), dp(2))
        view.background = badgeBackground(borderColor, Color.TRANSPARENT)
        addBadgeView(view, badgeHeight)
    }

    fun addTextBadge(
        text: CharSequence?,
        @ColorInt textColor: Int,
        @ColorInt borderColor: Int,
        @ColorInt backgroundColor: Int
    ) {
        if (text.isNullOrBlank()) return
        val view = TextView(context)
        view.text = text
        view.setTextColor(textColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        view.maxLines = 1
        view.gravity = Gravity.CENTER
        view.setPadding(dp(6), 0, dp(6), 0)
        view.background = badgeBackground(borderColor, backgroundColor)
        addBadgeView(view, LayoutParams.WRAP_CONTENT)
    }

    /** A category badge: its short name if it has one, else its name. */
    fun addTextBadge(name: String?, shortName: String?, @ColorInt textColor: Int, @ColorInt backgroundColor: Int) {
        addTextBadge(if (shortName.isNullOrBlank()) name else shortName, textColor, backgroundColor, backgroundColor)
    }

    /** An outlined label in [color] with the text of [textResId]. */
    fun addTextBadge(@StringRes textResId: Int, @ColorInt color: Int) {
        addTextBadge(context.getString(textResId), color, color, Color.TRANSPARENT)
    }

    /** An image from a local file path or a web address. */
    fun addImageBadge(url: String?, @ColorInt borderColor: Int, @ColorInt backgroundColor: Int) {
        if (url.isNullOrBlank()) return
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.background = badgeBackground(borderColor, backgroundColor)
        addBadgeView(view, LayoutParams.WRAP_CONTENT)
        val uri = if (url.startsWith("/")) Uri.fromFile(File(url)) else Uri.parse(url)
        Picasso.with(context).load(uri).resize(0, badgeHeight).into(view)
    }

    private fun addBadgeView(view: android.view.View, width: Int) {
        val params = LayoutParams(width, badgeHeight)
        if (childCount > 0) params.marginStart = spacing
        addView(view, params)
    }

    private fun badgeBackground(@ColorInt borderColor: Int, @ColorInt backgroundColor: Int) =
        GradientDrawable().apply {
            cornerRadius = dp(4).toFloat()
            setColor(backgroundColor)
            if (borderColor != Color.TRANSPARENT) setStroke(dp(1), borderColor)
        }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
