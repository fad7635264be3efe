package sections

/**
 * The listener that a page hands to its section items through
 * [BindableItemAdapter.setItemListener].
 */
interface ItemListener
