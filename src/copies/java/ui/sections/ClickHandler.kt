/*
 * Turns a view click into a CarouselBlock.onEntryClick call, passing along the captured owner,
 * entry, action, block, position and the clicked view.
 */
package ui.sections

import android.view.View

class ClickHandler(
        val owner: kotlin.jvm.internal.Ref.ObjectRef<*>,
        val entry: CarouselBlock.CarouselBlockEntry,
        val action: kotlin.jvm.functions.Function0<kotlin.Unit>,
        val block: CarouselBlock,
        val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        CarouselBlock.onEntryClick(owner, entry, action, block, position, view)
    }
}
