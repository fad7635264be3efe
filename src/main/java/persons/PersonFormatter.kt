package persons

import android.graphics.Color
import androidx.annotation.ColorInt
import app.persistence.Person
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

/**
 * Texts and colours shown for a person in lists and carousels.
 */
object PersonFormatter {

    /**
     * A light background for the person's icon, taken from the hue wheel by the person's name, so
     * the same person always gets the same colour and the dark initials stay readable on it.
     */
    @ColorInt
    fun backgroundColour(person: Person): Int {
        val key = person.fullName ?: person.realmId ?: ""
        val hue = Math.floorMod(key.hashCode(), 360).toFloat()
        return Color.HSVToColor(floatArrayOf(hue, 0.25f, 0.95f))
    }

    /**
     * Position and organization, joined with the two-items template when both have text; null
     * when neither has.
     */
    fun subtitle(person: Person): String? {
        val items = listOfNotNull(person.position, person.organization).filterNot { it.isBlank() }.map { it.trim() }
        return when (items.size) {
            1 -> items[0]
            2 -> CoreUtils.getString(R.string.two_items_template, items[0], items[1])
            else -> null
        }
    }
}
