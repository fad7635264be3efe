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

    private val constants: Array<E> = initValue.declaringJavaClass.enumConstants

    /**
     * A stored text that names no constant gives initValue.
     */
    operator fun getValue(thisRef: R, property: KProperty<*>): E {
        val name = getter()
        return constants.firstOrNull { it.name == name } ?: fallback
    }

    private val fallback: E = initValue

    operator fun setValue(thisRef: R, property: KProperty<*>, value: E) {
        setter(value.name)
    }
}
