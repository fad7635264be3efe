/*
 * Function object that always returns null in place of a floating action button.
 */
package app.routing

import com.google.android.material.floatingactionbutton.FloatingActionButton

internal object FabProvider : () -> FloatingActionButton? {
    override fun invoke(): FloatingActionButton? {
        return null
    }
}
