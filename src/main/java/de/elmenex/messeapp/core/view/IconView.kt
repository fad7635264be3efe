/*
 * A FrameLayout that shows either an image or, in its place, a placeholder text. XML attributes
 * supply the initial source string, drawable resource, placeholder text and display mode; init
 * inflates the layout for that mode and then calls refresh(). Every public setter changes the
 * state and calls refresh(), which either loads an image or shows the placeholder. loadIcon
 * chooses the source in a fixed order: drawable resource, full URL, relative non-SVG path prefixed
 * with the files URL, and finally an SVG file read from the local files directory. setDisplayMode
 * swaps the whole child layout and rebinds the view references before reloading.
 */
package de.elmenex.messeapp.core.view

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import app2.R
import app.util.hide
import app.util.makeInvisible
import app.util.show
import com.squareup.picasso.Picasso
import com.caverock.androidsvg.SVG
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.tools.CoreUtils
import app.text.StringUtils
import java.io.FileInputStream
import java.io.IOException

class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "IconView"
    }

    /**
     * value is the integer read from the displayMode XML attribute.
     */
    enum class DisplayMode private constructor(private val value: Int) {
        CIRCLE_AND_CENTER_CROP(0),
        MARGIN_AND_FIT_CENTER(1),
        NO_MARGIN_AND_CENTER_CROP(2);

        companion object {
            /**
             * Linear search over the constants; an unmatched value such as 5 returns the given
             * default.
             */
            fun fromValue(value: Int, defaultDisplayMode: DisplayMode): DisplayMode {
                for (`val` in values()) {
                    if (`val`.value == value)
                        return `val`
                }
                return defaultDisplayMode
            }
        }
    }

    private lateinit var imageView: ImageView
    private lateinit var placeHolderTextView: AppCompatTextView
    private var displayMode: DisplayMode
    private var iconSource: String? = null
    @DrawableRes
    private var iconResId: Int = 0
    private var placeHolderText: String? = null
    private val urlPattern = "^\\w*://.*".toRegex()

    init {
        val attributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.iv_IconView, 0, 0)
        iconSource = attributes.getString(R.styleable.iv_IconView_iconSource)
        iconResId = attributes.getResourceId(R.styleable.iv_IconView_iconResource, 0)
        placeHolderText = attributes.getString(R.styleable.iv_IconView_placeHolderText)
        // When the attribute text is blank, the placeholder falls back to "#".
        if (StringUtils.isBlank(placeHolderText)) {
            placeHolderText = "#"
        }
        // The fallback 1 maps to MARGIN_AND_FIT_CENTER, the same mode fromValue uses as its
        // default.
        val mode = attributes.getInt(R.styleable.iv_IconView_displayMode, 1)
        displayMode = DisplayMode.fromValue(mode, DisplayMode.MARGIN_AND_FIT_CENTER)
        // Inflation must come before refresh(), because refresh() reads the lateinit image and
        // placeholder views that inflateLayout assigns.
        inflateLayout()
        refresh()
    }

    private fun inflateLayout() {
        // Clears the previous layout so that a mode change replaces the children instead of
        // stacking a second layout.
        removeAllViews()
        // Only circle mode has its own layout; the other two modes share the default layout and
        // differ only in the scale type and padding set below.
        when (displayMode) {
            DisplayMode.CIRCLE_AND_CENTER_CROP ->
                LayoutInflater.from(context).inflate(R.layout.icon_view_circle, this, true)
            else ->
                LayoutInflater.from(context).inflate(R.layout.icon_view_default, this, true)
        }
        placeHolderTextView = findViewById(R.id.text_placeholder)
        imageView = findViewById(R.id.img_listitem_logo)
        when (displayMode) {
            DisplayMode.MARGIN_AND_FIT_CENTER -> {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                val padding = CoreUtils.dpToPx(3F)
                imageView.setPadding(padding, padding, padding, padding)
            }
            else -> {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * The placeholder text is cleared, so passing 0 leads refresh() to showPlaceHolder with null
     * text, which leaves the placeholder empty.
     */
    fun setIcon(@DrawableRes icon: Int) {
        this.iconSource = null
        this.iconResId = icon
        this.placeHolderText = null
        refresh()
    }

    /**
     * Shows the image at iconUrl on the given background colour, which stays visible around the
     * image and behind the placeholder when there is no image.
     */
    fun setIcon(iconUrl: String?, @ColorInt backgroundColour: Int) {
        // The resource id is reset because loadIcon checks it before the source string and would
        // otherwise ignore the new URL; the placeholder text is kept.
        this.iconResId = 0
        this.iconSource = iconUrl
        // If the current layout has no card view with this id, the whole view's background is
        // coloured instead.
        findViewById<MaterialCardView>(R.id.iconViewCardView)?.setCardBackgroundColor(backgroundColour)
            ?: setBackgroundColor(backgroundColour)
        refresh()
    }

    fun setIconUrl(iconUrl: String?, placeHolderText: String) {
        this.iconResId = 0
        this.iconSource = iconUrl
        // Uppercased with the default locale, e.g. "ab" becomes "AB".
        this.placeHolderText = placeHolderText.uppercase(java.util.Locale.getDefault())
        // refresh() either shows the image again in loadIcon or keeps it hidden in
        // showPlaceHolder.
        imageView.makeInvisible()
        refresh()
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        this.displayMode = displayMode
        inflateLayout()
        refresh()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The card radius is half the declared width, e.g. a width of 96 px gives a radius of 48
        // px and therefore a circle.
        layoutParams?.let { layoutParams ->
            val cardView = findViewById<MaterialCardView>(R.id.iconViewCardView)
            cardView.radius = layoutParams.width / 2F
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun refresh() {
        // A blank source with no resource id falls through to the placeholder.
        if (iconSource?.isNotBlank() == true || iconResId != 0) {
            loadIcon(iconSource)
        } else {
            showPlaceHolder()
        }
    }

    private fun loadIcon(source: String?) {
        // The image is shown first; an SVG that fails to load switches back to the placeholder
        // inside loadSvgIcon.
        placeHolderTextView.hide()
        imageView.show()
        val imageLoader = Picasso.with(context)
        val request = when {
            iconResId != 0 -> {
                imageLoader.load(iconResId)
            }
            // Reached only when there is no resource id; returns without loading anything.
            source.isNullOrBlank() -> {
                return
            }
            urlPattern.matches(source) -> {
                imageLoader.load(source)
            }
            // The prefix and the path are joined without a separator, e.g. getFilesUrl() +
            // "logos/a.png", so one of them has to supply the slash.
            !source.endsWith(".svg") ->
                imageLoader.load("${CoreUtils.getFilesUrl()}$source")
            // The SVG is read and rendered synchronously on the calling thread; on failure the
            // placeholder is already showing, so the method just returns.
            !loadSvgIcon(source) -> {
                return
            }
            // SVG image loaded, no further image check required
            else -> null
        }
        // request is null only after a successful SVG load, which has already set the drawable.
        request?.into(imageView)
    }

    private fun loadSvgIcon(path: String): Boolean =
        try {
            FileInputStream("${CoreUtils.getFilesDirPath()}$path").use {
                val svg = SVG.getFromInputStream(it)
                val drawable = PictureDrawable(svg.renderToPicture())
                // The picture is drawn in a software layer because hardware-accelerated canvases
                // cannot draw Pictures on older API levels.
                imageView.setLayerType(LAYER_TYPE_SOFTWARE, null)
                imageView.setImageDrawable(drawable)
            }
            true
        } catch (e: IOException) {
            Log.w(TAG, "Laden des SVG-Icons fehlgeschlagen: $path")
            showPlaceHolder()
            false
        } catch (e: com.caverock.androidsvg.SVGParseException) {
            Log.w(TAG, "Laden des SVG-Icons fehlgeschlagen: $path")
            showPlaceHolder()
            false
        }

    private fun showPlaceHolder() {
        imageView.hide()
        placeHolderTextView.show()
        placeHolderTextView.text = placeHolderText
    }
}
