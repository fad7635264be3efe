package app.util

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.VectorDrawable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.ActionBar
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.binding.ImageTitleBinding
import app.localfile.LocalFile
import app2.R
import com.google.android.material.appbar.AppBarLayout
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.EmptyViewConfig
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.FileInputStream
import java.io.IOException

/**
 * Adds default place holder view containing title/subtitle and image
 * @return the added view (ImageTitleView)
 */
fun ViewGroup.addPlaceholderView(placeHolder : EmptyViewConfig.Content ) : View {

	// Inflated without attaching so it can be added explicitly below and returned.
	val wbinding = ImageTitleBinding.inflate(getLayoutInflater(), this, false)

	// init title
	placeHolder.title?.takeIf { it.isValid() }?.also {
		wbinding.title.text = it
		wbinding.title.show()
	}

	// init subtitle
	placeHolder.subtitle?.takeIf { it.isValid() }?.also {
		wbinding.subtitle.text = it
		wbinding.subtitle.show()
	}

	wbinding.subtitle.text = placeHolder.subtitle

	// init icon
	placeHolder.iconRes.takeIf { it.toInt() > 0 }?.toInt()?.also {
		wbinding.icon.setImageResource(it)
		wbinding.icon.show()
	}

	wbinding.root.show()

	// Added as the last child, so it is drawn above the earlier ones.
	this.addView(wbinding.root)

	return wbinding.root
}

/**
 * adds a progress bar centered in the parent, on top
 * @param   whiteBackground true, when the background should be white, nothing otherwise
 * @return  the Progress bar view
 */
fun ViewGroup.addProgressBar(whiteBackground : Boolean) =
		getLayoutInflater().inflate(R.layout.progress_bar, this, false)
			.also {
				// Without a white background the inflated background is kept.
				if (whiteBackground) it.setBackgroundColor(Color.WHITE)
				it.show()
				this.addView(it)
			}

/**
 * Searches for a placeholder identified by ${[placeholder]:[text]} and replaces it with a working link
 */
fun TextView.linkifyPlaceholder(placeholder: String, underline: Boolean = true, color: Int = resources.getColor(R.color.linkColor), linkTypeface: Typeface = Typeface.DEFAULT, listener: (text: String) -> Unit) {
	// The placeholder goes into the pattern unescaped, and the greedy group runs to the last "}"
	// on the line. For example, "See ${terms:our terms}." with placeholder "terms" links "our
	// terms".
	val regex = "\\$\\{$placeholder:(.*)\\}".toRegex()
	// Only the first match's text is used for every occurrence. If nothing matches, the text stays
	// unchanged.
	regex.find(text)?.groupValues?.get(1)?.also { text ->
		val spannableString = SpannableStringBuilder()
		val parts = regex.split(this.text)
		parts.forEachIndexed { index, string ->
			spannableString.append(string)
			// A link goes between each pair of split parts, where a match was removed.
			if (index != parts.lastIndex) {
				val start = spannableString.length
				spannableString.append(text)
				spannableString.setSpan(object : ClickableSpan() {
					override fun onClick(widget: View) = listener(text)
					override fun updateDrawState(ds: TextPaint) {
						super.updateDrawState(ds)
						ds.isUnderlineText = underline
						ds.color = color
						ds.typeface = linkTypeface
					}
				}, start, spannableString.length, 0)
			}
		}
		// Without LinkMovementMethod the ClickableSpan never gets clicks.
		movementMethod = LinkMovementMethod.getInstance()
		setText(spannableString, TextView.BufferType.SPANNABLE)
	}
}

/**
 * Tells whether a color is light or dark using methods provided by Android.
 * @return `true` if the color is dark, `false` otherwise
 */
fun @receiver:ColorInt Int.isDarkColor() = ColorUtils.calculateLuminance(this) < 0.5


/**
 * Tells whether a color is light
 */
fun @receiver:ColorInt Int.isLightColor() = !isDarkColor()

/**
 * Check if a foreground color contrasts enough with a background color.
 *
 * @param colorForeground color of something on the foreground (text, icon, etc)
 * @param colorBackground color of what will be in the background
 *
 * @return `true` if there is good contrast, `false` otherwise
 */

fun hasContrast(@ColorInt colorForeground: Int, @ColorInt colorBackground: Int) =
	(colorForeground.isDarkColor() && colorBackground.isLightColor()) || (colorForeground.isLightColor() && colorBackground.isDarkColor())

/**
 * syntactic sugar - returns the layout inflater
 */
fun View.getLayoutInflater() : LayoutInflater = LayoutInflater.from(context)

/**
 * hides the view (visibility = GONE)
 */
fun View.hide() { visibility = View.GONE }

/**
 * hides the view but keeps its space (visibility = INVISIBLE)
 */
fun View.invisible() { visibility = View.INVISIBLE }

/**
 * makes the view invisible (visibility = INVISIBLE)
 */
fun View.makeInvisible() { visibility = View.INVISIBLE }

/**
 * checks whether the view is shown (visibility = VISIBLE)
 */
fun View.isVisible() = visibility == View.VISIBLE

/**
 * Loads the image from the given URL (or a path relative to the Core files url) into the given ImageView.
 *
 * @param loadFromUrl Can be a internet url or a path inside the Core files
 * @param placeholderResId Optional placeholder while image is downloaded
 */
fun ImageView.loadImage(loadFromUrl: String?, placeholderResId: Int?) {
	val picasso = Picasso.with(context)

	// A null or blank URL only shows the placeholder, or clears the image.
	if (loadFromUrl.isNullOrBlank()) {
		if (placeholderResId == null)
			setImageDrawable(null)
		else
			setImageResource(placeholderResId)
		return
	}

	val isMessageClass = !loadFromUrl.contains("^\\w*://.*".toRegex())
	// Local svg files skip the image loader. If rendering fails, the placeholder goes through the
	// loader, or the image is cleared.
	if (isMessageClass && loadFromUrl.endsWith(".svg")) {
		if (!loadSvg(loadFromUrl)) {
			val placeholderRequest = getPlaceholderRequest(picasso, placeholderResId)
			if (placeholderRequest == null) setImageDrawable(null)
			else placeholderRequest.into(this)
		}
		return
	}

	// For example, a relative "img/a.png" becomes the Core files URL followed by "img/a.png".
	val request = picasso.load("${if (isMessageClass) CoreUtils.getFilesUrl() else ""}$loadFromUrl")
	placeholderResId?.takeIf { it != 0 }?.let { request.placeholder(it) }
	request.into(this)
}

/**
 * Loads a local file from Core into the imageview,
 * svg files are rendered via loadSvg and not by the image loader
 */
fun ImageView.loadLocalFile( localFile : LocalFile ) {
	// A null path does nothing and leaves the previous image in place.
	localFile.path?.also {
		if( it.endsWith( ".svg" ) )
			loadSvg( it )
		else Picasso.with( context ).load( CoreUtils.getFilesUrl() + it ).into( this )
	}
}

/**
 * loads an svg file into this imageview
 * @param path path of the svg file relative to the Core files directory
 */
fun ImageView.loadSvg(path : String?) : Boolean {
	return try {
		// The path is appended to the files directory path without adding a separator.
		FileInputStream(CoreUtils.getFilesDirPath() + path).use {
			val svg = SVG.getFromInputStream(it)
			val drawable = PictureDrawable(svg.renderToPicture())
			// The Picture-backed drawable is rendered on a software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null)
			setImageDrawable(drawable)
		}
		true
	} catch (e: IOException) {
		Log.e("ImageView", "error reading svg file '$path'", e)
		false
	} catch (h : SVGParseException) {
		Log.e("ImageView", "error parsing svg file '$path'", h)
		false
	}
}

private fun getPlaceholderRequest(picasso: Picasso, placeholderResId: Int?): RequestCreator? {
	return if (placeholderResId != null) picasso.load(placeholderResId) else null
}

/**
 * Sets the toolbar elevation on recent Api levels
 * @param   elevation height of the elevation in DP
 */
fun Toolbar.setToolbarElevation(elevation: Float)  {
	// The toolbar's grandparent must be an AppBarLayout; otherwise nothing changes.
	val appBar = this.parent.parent as? AppBarLayout ?: return	// check if elevation is on appbar
	if( android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP ) {
		val sla = StateListAnimator()
		// The empty state set matches every state, so the AppBarLayout keeps this elevation in all
		// states.
		sla.addState(   IntArray(0),
						ObjectAnimator.ofFloat(appBar,	"elevation", elevation))
		appBar.stateListAnimator = sla
	}
	// Also set directly so the value applies at once.
	appBar.elevation = elevation
}

/**
 * Gets the toolbar elevation on recent Api levels
 * @returns elevation or 0 if elevation is not set
 */
fun Toolbar.getToolbarElevation() = (this.parent.parent as? AppBarLayout)?.elevation ?: 0f

/**
 * Tints the drawable icon on the navigation icon in the given color, supports Material icons or ordinary icons
 * @param color color of the tint
 */
fun Toolbar.tintNavigationIcon(@ColorInt color : Int) {

	// check if there is a navigation Icon
	val icon = navigationIcon ?: return

	if( icon is DrawerArrowDrawable )
		( icon as DrawerArrowDrawable ).color = color

	else if( icon is VectorDrawable || icon is VectorDrawableCompat ) {
		// mutate() gives the copy its own state, so the tint does not reach other users of the
		// same icon. Other icon types are left untinted.
		var drawable : Drawable? = icon.constantState?.newDrawable()?.mutate()

		if( drawable == null )
			return

		DrawableCompat.setTint( drawable, color )
		navigationIcon = drawable
	}
}

/**
 * Sets the action bar background to the given color
 */
fun ActionBar.setActionBarColor( @ColorInt color : Int ) {
	setBackgroundDrawable( ColorDrawable( color ) )
	setDisplayShowTitleEnabled( false )
	setDisplayShowTitleEnabled( true )
}

/**
 * shows the view (visibility = VISIBLE)
 */
fun View.show() { visibility = View.VISIBLE }

/**
 * sets the text DSL style, hides the view, if the text is null or empty
 */
fun TextView.setTextOrHide(sequence: CharSequence?) {
	text = sequence
	// The text is set even when the view is hidden.
	if (sequence.isNullOrEmpty()) hide()
	else show()
}

/**
 * sets the text DSL style, hides the view, if the text is empty or null(!)
 */
fun TextView.setTextOrHideIfBlank(sequence: CharSequence?) {
	text = sequence
	// A null sequence is passed on as the string "null".
	if (CoreUtils.isEmptyOrNullString(sequence.toString()))
		hide()
	else
		show()
}

/**
 * Returns a list of TextViews present in this viewgroup
 */
fun ViewGroup.findTextViews(recursive : Boolean) : List<TextView> {

	// list storing the textviews of this
	val list = mutableListOf<TextView>()
	// Direct children only, unless recursive. ViewGroups are never added themselves, and without
	// recursion their TextViews are skipped.
	for( i in 0 until childCount ) {
		val currentView = getChildAt(i)
		when( currentView ) {
			is ViewGroup -> if( recursive ) list.addAll(currentView.findTextViews(true))
			is TextView -> list.add( currentView )
		}
	}
	return list
}
