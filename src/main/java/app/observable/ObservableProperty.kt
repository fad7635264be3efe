/*
 * Property delegate that stores its value and calls subclass hooks on each write; a write that
 * allowChange rejects keeps the old value and skips afterChange.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Allows observing and vetoing the changes to a property.
 */
abstract class ObservableProperty<V>(
    private var value: V
) : ReadWriteProperty<Any?, V> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        if (!allowChange(property, oldValue, value)) return
        this.value = value
        afterChange(property, oldValue, value)
    }

    protected open fun allowChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    /**
     * Runs after the new value is stored, so a read of the property inside this hook already
     * returns newValue.
     */
    protected abstract fun afterChange(property: KProperty<*>, oldValue: V, newValue: V)
}
