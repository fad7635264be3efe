/*
 * View helpers for filling a radio group from an array of values, collecting descendants whose
 * String tag matches a regular expression, offering a one-item copy popup that puts text on the
 * clipboard, and adding a fragment over the current activity's content. The object keeps no state.
 * Showing a fragment depends on App.component reporting a current activity and does nothing
 * without one.
 */
package app.contacts

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

object ViewUtils {

    /** The object itself, for the Java callers that read ViewUtils.instance. */
    @JvmField
    val instance: ViewUtils = this

    private fun matchesTag(tag: Any?, tStr: String): Boolean {
        // Non-String tags never match. Regex.matches needs the whole tag to match, so "item_\\d+"
        // accepts "item_3" but not "item_3a". The pattern is compiled again on each call.
        val tagStr = tag as? String ?: return false

        return Regex(tStr).matches(tagStr)
    }

    private fun copyToClipboard(context: Context, title: String, text: CharSequence, menuItem: MenuItem): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText(title, text)
        clipboard?.setPrimaryClip(clip)
        CoreUtils.showToastResource(R.string.copied_to_clipboard)
        // Returns true to mark the menu click as handled. The toast appears even when no clipboard
        // service was returned.
        return true
    }

    fun <T> populateRadioGroup(radioGroup: RadioGroup, possibleValues: Array<T>, value: T) {
        val context = radioGroup.context
        // The disabled and enabled states map to the same tint, so the button colour does not
        // change when it is enabled or disabled.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        val colors = listOf(
            context.resources.getColor(R.color.radio_button_tint),
            context.resources.getColor(R.color.radio_button_tint)
        ).toIntArray()
        val colorList = ColorStateList(states, colors)

        for (possible in possibleValues) {
            val b = RadioButton(context)
            // Each button needs its own id so that radioGroup.check can select it.
            b.id = CoreUtils.nextUniqueId()
            CompoundButtonCompat.setButtonTintList(b, colorList)
            b.text = possible.toString()
            // Buttons are appended to whatever the group already holds.
            radioGroup.addView(b)

            // Values are compared with equals. If several values match, the last one ends up
            // checked, because checking a button in a RadioGroup unchecks the previous one.
            if (possible == value) {
                radioGroup.check(b.id)
            }
        }
    }

    fun findViewsByTag(root: ViewGroup, tagRegex: String): List<View> {
        val views = mutableListOf<View>()
        val childCount = root.childCount
        for (i in 0 until childCount) {
            val child = root.getChildAt(i)

            // The search is depth first: a child's matching descendants are added before the child
            // itself, and root itself is never tested.
            if (child is ViewGroup) {
                val childViews = findViewsByTag(child, tagRegex)
                views.addAll(childViews)
            }

            val tag = child.tag

            if (tag != null && matchesTag(tag, tagRegex)) {
                views.add(child)
            }
        }
        return views
    }

    fun showCopyMenu(context: Context, v: View, clipboardLabel: String, text: CharSequence) {
        val popup = PopupMenu(context, v)
        // The popup has one item, and clicking it copies the text.
        popup.setOnMenuItemClickListener { copyToClipboard(context, clipboardLabel, text, it) }
        popup.getMenu().add(R.string.copy)
        popup.show()
    }

    fun showFragment(fragment: Fragment, args: Bundle?) {
        showFragmentIn(fragment, args)
    }

    fun showFragmentIn(fragment: Fragment, args: Bundle?, contextId: Int = android.R.id.content) {
        val activity = App.component.currentActivity
        val fm = activity?.supportFragmentManager ?: return

        // Arguments are merged into an existing bundle, and keys already present are replaced by
        // the new values.
        if (args != null) {
            if (fragment.arguments == null) {
                fragment.arguments = args
            } else {
                fragment.arguments?.putAll(args)
            }
        }

        // The fragment is added on top of the container, which defaults to the activity's content
        // view, without replacing what is there. It is put on the back stack so Back removes it.
        fm.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(contextId, fragment)
            .addToBackStack(null)
            .commit()
    }
}
