/*
 * Builds a card whose only child is a vertical column holding a bold title text and, below it, a
 * second vertical column that takes the rows. The title stays hidden until the layout's cardTitle
 * or setTitle gives it text. addContentView inflates each row against the inner column and appends
 * it at the end, and sizes in dp are turned into pixels with the display density.
 */
package de.elmenex.messeapp.core.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import app2.R

/**
 * A card with a title line above rows that the caller inflates into it one by one.
 */
class TitledCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Starting GONE means a card without a title shows no empty title space; 16 dp padding on
     * three sides and only 8 dp below keeps the rows close under the title.
     */
    private val titleView = TextView(context).apply {
        setTypeface(typeface, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val padding = dp(16)
        setPadding(padding, padding, padding, dp(8))
        visibility = View.GONE
    }
    private val contentLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        // CardView is a FrameLayout, so the title and the rows are stacked in one vertical column
        // added as its single child.
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(contentLayout)
        })
        // the layout's app:cardTitle
        val styled = context.obtainStyledAttributes(attrs, R.styleable.TitledCardView)
        // A layout without cardTitle leaves the title hidden.
        styled.getString(R.styleable.TitledCardView_cardTitle)?.let { titleView.text = it; titleView.visibility = View.VISIBLE }
        styled.recycle()
    }

    fun setTitle(@StringRes titleResId: Int) {
        titleView.setText(titleResId)
        titleView.visibility = View.VISIBLE
    }

    /** Inflates [layoutResId] as the next row and returns it. */
    fun addContentView(@LayoutRes layoutResId: Int): View {
        // Passing contentLayout with attachToRoot false gives the row LinearLayout params and
        // returns the row itself, which is then added last.
        val view = LayoutInflater.from(context).inflate(layoutResId, contentLayout, false)
        contentLayout.addView(view)
        return view
    }

    /**
     * For example, 16 dp at density 2.0 gives 32 px; toInt truncates any fraction.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
