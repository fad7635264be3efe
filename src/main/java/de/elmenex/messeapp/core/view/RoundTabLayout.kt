/*
 * Draws each tab of a TabLayout as a custom rounded card and recolours it itself instead of using
 * the built-in indicator. Three colours come from the TabLayout style attributes, with defaults.
 * The layout registers itself as its own selection listener. addTab installs the custom view with
 * the unselected colours, and the select and unselect callbacks swap the text, card and badge
 * colours.
 */
package de.elmenex.messeapp.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.R
import com.google.android.material.tabs.TabLayout
import de.elmenex.messeapp.core.tools.CoreUtils

class RoundTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.roundTabLayoutStyle
) : TabLayout(context, attrs, defStyleAttr), TabLayout.OnTabSelectedListener {

    private val normalTextColor: Int
    private val selectedTextColor: Int
    /**
     * Used as the selected tab's card background and as the badge tint, because the built-in
     * indicator is removed below.
     */
    private val indicatorColor: Int

    init {
        val attributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.TabLayout, 0, 0)
        normalTextColor = attributes.getColor(
            R.styleable.TabLayout_tabTextColor,
            Color.BLACK
        )
        selectedTextColor = attributes.getColor(
            R.styleable.TabLayout_tabSelectedTextColor,
            Color.WHITE
        )
        indicatorColor = attributes.getColor(
            R.styleable.TabLayout_tabIndicatorColor,
            CoreUtils.getColorResource(R.color.tab_indicator)
        )
        attributes.recycle()

        clipToPadding = false
        // With the indicator and the ripple removed, selection is shown only by the card colours
        // set in onTabSelected.
        setSelectedTabIndicator(null)
        tabRippleColor = null
        // Registered at construction so that every later selection change recolours the tabs.
        addOnTabSelectedListener(this)
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        // The custom view must be set before super.addTab; the tab starts with unselected colours,
        // and any selection made while it is added then recolours it through onTabSelected.
        tab.setCustomView(R.layout.round_tab)
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(normalTextColor)
        (tab.customView?.findViewById<TextView>(R.id.tab_badge))?.apply {
            setTextColor(selectedTextColor)
            backgroundTintList = ColorStateList.valueOf(indicatorColor)
        }
        super.addTab(tab, position, setSelected)
    }

    /**
     * Reselecting a tab keeps its current colours.
     */
    override fun onTabReselected(tab: Tab) {}

    /**
     * The badge colours mirror the tab state: with the defaults, an unselected tab has black text
     * on a transparent card and a white badge on the indicator colour, while a selected tab has
     * white text on the indicator colour and a black badge on white.
     */
    override fun onTabUnselected(tab: Tab) {
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(normalTextColor)
        tab.customView?.findViewById<CardView>(R.id.tab_card)?.setCardBackgroundColor(Color.TRANSPARENT)
        (tab.customView?.findViewById<TextView>(R.id.tab_badge))?.apply {
            setTextColor(selectedTextColor)
            backgroundTintList = ColorStateList.valueOf(indicatorColor)
        }
    }

    override fun onTabSelected(tab: Tab) {
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(selectedTextColor)
        tab.customView?.findViewById<CardView>(R.id.tab_card)?.setCardBackgroundColor(indicatorColor)
        (tab.customView?.findViewById<TextView>(R.id.tab_badge))?.apply {
            setTextColor(normalTextColor)
            backgroundTintList = ColorStateList.valueOf(selectedTextColor)
        }
    }
}
