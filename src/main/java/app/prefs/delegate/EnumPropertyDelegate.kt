package app.prefs.delegate

import kotlin.reflect.KProperty

class EnumPropertyDelegate <in R, E : Enum<E>>(initValue: E,
                              private val getter: () -> String,
                              private val setter: (String) -> Unit
) {
    /**
     * Construction always writes initValue, overwriting any value stored earlier.
     */
    init {
        setter(initValue.name)
    }

    operator fun setValue(thisRef: R, property: KProperty<*>, value: E) {
        setter(value.name)
    }
}
