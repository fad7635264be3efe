package de.elmenex.messeapp.core.view.collapsibleheader

/**
 * Behavior of a [CollapsibleButtonHeader]: besides the icon, the header's button fades out as the
 * bar collapses.
 */
open class CollapsibleButtonHeaderBehavior(collapseMode: CollapsibleHeaderBehavior.CollapseMode) : CollapsibleHeaderBehavior(collapseMode) {

    override fun updateHeader(header: CollapsibleHeaderView, progress: Float) {
        super.updateHeader(header, progress)
        (header as? CollapsibleButtonHeader)?.buttonView?.alpha = 1f - progress
    }
}
